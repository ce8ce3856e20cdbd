/*
 * Serializable registration reply pairing an integer error code with a UserObj.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationResponse (
    val error:Int,
    val user: UserObj,
)
