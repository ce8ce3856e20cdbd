/*
 * Serializable route carrying a whole TripObj, so TripObj must itself be serializable for this
 * class to compile.
 */
package com.zaldarex

import com.zaldarex.wings.TripObj
import kotlinx.serialization.Serializable

@Serializable
data class TripNav(val tripObj: TripObj)
