/*
 * Serializable pair of a ParsedCity and query text; ParsedCity must itself be serializable.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
data class AgentRequest(
    val city: ParsedCity,
    val query: String
)
