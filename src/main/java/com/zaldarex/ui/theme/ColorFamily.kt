/*
 * Holds four Compose Color values together as one immutable data class with value equality.
 */
package com.zaldarex.ui.theme

import androidx.compose.ui.graphics.Color

data class ColorFamily(
    val color: Color,
    val onColor: Color,
    val colorContainer: Color,
    val onColorContainer: Color
)
