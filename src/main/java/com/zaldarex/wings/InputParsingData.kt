package com.zaldarex.wings

import kotlinx.serialization.Serializable

/**
 * A page downloaded by the app, sent with its address for the server to parse.
 */
@Serializable
data class InputParsingData(
    val url: String,
    val content: String
)
