/*
 * Holds one travel time in minutes between two places, mapped from snake_case JSON keys and
 * passable between Android components as a Parcelable.
 */
package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both the JSON mapping and the parcel read and write code are generated from the constructor
 * properties, so a new field needs only a constructor parameter.
 */
@Parcelize
@Serializable
data class TravelTime(
    val id: Int,
    @SerialName("from_place_id")
    val fromPlaceID: Int,
    @SerialName("to_place_id")
    val toPlaceID: Int,
    @SerialName("to_place_index")
    val toPlaceIndex: Int,
    @SerialName("time_in_minutes")
    val timeInMinutes: Int
) : Parcelable
