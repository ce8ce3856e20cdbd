@file:JvmName("SessionViewModelKt")

package com.zaldarex.access

import com.zaldarex.wings.UserBasic
import com.zaldarex.wings.UserObj
import kotlinx.datetime.Clock

/**
 * Top-level, so shared by every SessionViewModel instance.
 */
var currentUserInitialized: Boolean = false
/**
 * Same id -1 placeholder as dummyUser.
 */
var currentUser: UserObj = UserObj(-1, UserBasic(-1, "", "", "", "", false), emptyList(), Clock.System.now())
val dummyUser = UserObj(-1, UserBasic(-1, "", "", "", "", false), emptyList(), Clock.System.now())
