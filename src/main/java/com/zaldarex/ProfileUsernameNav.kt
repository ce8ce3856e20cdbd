/*
 * Serializable data class holding one username string for encoding and decoding.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUsernameNav(val username: String)
