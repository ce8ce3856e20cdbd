/*
 * Enumerates relation states with integer codes; JSON encodes the constant names.
 */
package com.zaldarex.wings

import kotlinx.serialization.Serializable

@Serializable
enum class UserRelation(val code: Int) {
    NONE(0),
    FOLLOWED(1),
    BLOCKED(2)
}
