/*
 * Serializable data class whose only payload is one uuid string.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
data class EmailConfirmationNav(
    val uuid: String
)
