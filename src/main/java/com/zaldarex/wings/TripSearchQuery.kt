/*
 * Serializable search input: matched cities, a length value and raw query text.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
data class TripSearchQuery(
    val cities: List<ParsedCity>,
    val length: Int,
    val query: String
)
