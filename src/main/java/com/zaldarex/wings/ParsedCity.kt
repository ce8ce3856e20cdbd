/*
 * City record that kotlinx.serialization can encode and Android can pass in bundles through the
 * Parcelize-generated Parcelable.
 */
package com.zaldarex.wings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class ParsedCity(
    val id: Int,
    val display: String,
    val iso2: String
) : Parcelable
