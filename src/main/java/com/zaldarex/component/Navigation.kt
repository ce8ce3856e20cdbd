/*
 * Pairs a navigation kind with the callback to run when it is used.
 */
package com.zaldarex.component

data class Navigation(
    val type: NavType,
    val action: () -> Unit
)
