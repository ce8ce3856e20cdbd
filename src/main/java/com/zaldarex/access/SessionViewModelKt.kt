@file:JvmName("SessionViewModelKt")

package com.zaldarex.access

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zaldarex.wings.UserBasic
import com.zaldarex.wings.UserObj
import kotlinx.datetime.Clock

/**
 * Top-level, so shared by every SessionViewModel instance.
 */
var currentUserInitialized: Boolean = false
/**
 * Same id -1 placeholder as dummyUser. Snapshot state, so screens that read it (the Profile tab)
 * follow a sign-in or log-out.
 */
var currentUser: UserObj by mutableStateOf(UserObj(-1, UserBasic(-1, "", "", "", "", false), emptyList(), Clock.System.now()))
val dummyUser = UserObj(-1, UserBasic(-1, "", "", "", "", false), emptyList(), Clock.System.now())
