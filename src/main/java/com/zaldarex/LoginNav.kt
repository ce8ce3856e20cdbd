/*
 * Serializable singleton with no fields, so its type alone identifies it.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
object LoginNav
