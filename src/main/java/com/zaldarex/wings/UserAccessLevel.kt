package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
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
) : Parcelable
