/*
 * Holds a decoded vote record; SerialName maps the JSON keys trip_id and userid onto camel-case
 * properties.
 */
package com.zaldarex.wings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Votes (
    @SerialName("trip_id")
    val tripID: Int,
    @SerialName("userid")
    val userID: Int,
    val score: Int,
    val related: List<Int>,
    val vote: Boolean,
    val voted: Boolean
)
