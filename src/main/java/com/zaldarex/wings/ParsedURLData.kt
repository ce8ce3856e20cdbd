/*
 * Serializable record of url, title, description, siteName and an integer error, where siteName is
 * read from and written to the site_name key.
 */
package com.zaldarex.wings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ParsedURLData(
    val url: String,
    val title: String,
    val description: String,
    @SerialName("site_name") val siteName: String,
    val error: Int
)
