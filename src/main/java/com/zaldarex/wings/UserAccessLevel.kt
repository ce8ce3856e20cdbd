package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a trip's shared_with list: the user it is shared with and the access given.
 */
@Parcelize
@Serializable
data class UserAccessLevel(
    @SerialName("user_id")
    val userID: Int,
    val level: Int
) : Parcelable {
    companion object
}

/**
 * Kotlin can't see the CREATOR that Parcelize generates, so hand-written parcel code
 * (TripBasic.kt) reads UserAccessLevel through this one.
 */
val UserAccessLevel.Companion.CREATOR: Parcelable.Creator<UserAccessLevel>
    get() = parcelableCreator<UserAccessLevel>()
