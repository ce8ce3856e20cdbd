/*
 * Serializable wrapper around a UserObj, so UserObj must itself be serializable.
 */
package com.zaldarex

import com.zaldarex.wings.UserObj
import kotlinx.serialization.Serializable

@Serializable
data class ProfileNav(val user: UserObj)
