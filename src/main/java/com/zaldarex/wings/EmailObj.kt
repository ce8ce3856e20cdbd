/*
 * Serializable pairing of a uuid string with an integer user id.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
data class EmailObj(val uuid: String, val userid: Int)
