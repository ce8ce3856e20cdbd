/*
 * Serializable data class holding a single integer id; kotlinx.serialization generates its
 * serializer.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
data class ProfileIDNav(val id:Int)
