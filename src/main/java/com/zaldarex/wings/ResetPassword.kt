/*
 * Serializable password-reset payload that bundles an email, a code and a password.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
data class ResetPassword (
    val email:String,
    val code:String,
    val password:String
)
