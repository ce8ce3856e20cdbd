/*
 * Mutable place record that can travel in Android bundles and as kotlinx-serialized data.
 */
package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Place(
    var id: Int,
    var label: String,
    var url: String,
    var description: String
) : Parcelable
