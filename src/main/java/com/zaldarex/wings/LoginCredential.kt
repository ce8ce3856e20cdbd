package com.zaldarex.wings

import kotlinx.serialization.Serializable

/**
 * Serialized with the property names email and password as JSON keys.
 */
@Serializable
data class LoginCredential(
    val email: String,
    val password: String
)
