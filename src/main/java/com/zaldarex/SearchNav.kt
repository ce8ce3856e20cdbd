/*
 * Serializable singleton with no properties, shaped like RegistrationNav, carrying no data.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
object SearchNav
