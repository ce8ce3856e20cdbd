package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

/**
 * The public part of an account: what profiles, trip authors and the follow calls carry. No
 * defaults, so all six keys are required when decoding.
 */
@Parcelize
@Serializable
data class UserBasic(
    val id: Int,
    val name: String,
    val username: String,
    val link: String,
    val bio: String,
    val confirmed: Boolean
) : Parcelable {
    companion object
}

/**
 * Kotlin can't see the CREATOR that Parcelize generates, so hand-written parcel code
 * (TripObj.kt) reads UserBasic through this one.
 */
val UserBasic.Companion.CREATOR: Parcelable.Creator<UserBasic>
    get() = parcelableCreator<UserBasic>()
