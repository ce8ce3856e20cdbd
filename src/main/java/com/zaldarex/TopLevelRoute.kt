/*
 * Bundles a display name and a Compose vector icon with a route value of any non-null type T.
 */
package com.zaldarex

import androidx.compose.ui.graphics.vector.ImageVector

data class TopLevelRoute<T : Any>(val name: String, val route: T, val icon : ImageVector)
