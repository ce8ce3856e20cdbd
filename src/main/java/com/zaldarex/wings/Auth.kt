/*
 * Serializable id, username and confirmed flag; with no defaults, decoding fails if any field is
 * missing.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
data class Auth(
    val id: Int,
    val username: String,
    val confirmed: Boolean
)
