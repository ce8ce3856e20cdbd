/*
 * Serializable route holding a single integer id, which kotlinx.serialization encodes along with
 * the object.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
data class TripIDNav(val id: Int)
