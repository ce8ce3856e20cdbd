/*
 * Models a user record that decodes from JSON and travels between Android components as a
 * Parcelable.
 */
package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Instant fields parcel through InstantParceler, while JSON reads ISO-8601 text.
 */
@Parcelize
@TypeParceler<Instant, InstantParceler>()
@Serializable
data class UserObj (
    val id: Int,
    val details: UserBasic,
    val trips: List<TripObj>?,
    @Serializable(with = InstantIso8601Serializer::class)
    @SerialName("time_created")
    val timeCreated: Instant
) : Parcelable
