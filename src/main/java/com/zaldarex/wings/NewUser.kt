package com.zaldarex.wings

import kotlinx.serialization.Serializable

/**
 * The registration form sent to create an account; the id is -1 until the server assigns one.
 */
@Serializable
data class NewUser(
    val id: Int,
    val username: String,
    val name: String,
    val email: String,
    val bio: String,
    val password: String
)
