package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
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
) : Parcelable
