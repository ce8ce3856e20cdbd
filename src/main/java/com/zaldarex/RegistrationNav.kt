/*
 * Serializable singleton with no properties, so its encoded form has no fields.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
object RegistrationNav
