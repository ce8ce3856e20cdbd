/*
 * Declares a serializable singleton with no properties for kotlinx.serialization.
 */
package com.zaldarex

import kotlinx.serialization.Serializable

@Serializable
object ForgotPasswordNav
