/*
 * Adds a 1.dp border with 4.dp rounded corners to a modifier, taking its colour from the
 * OutlineStyle case: the theme's outline colour, primary() or danger().
 */
package com.zaldarex.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zaldarex.ui.theme.danger
import com.zaldarex.ui.theme.primary

@Composable
fun Modifier.outline(style: OutlineStyle): Modifier {
    val colour = when (style) {
        is OutlineStyle.Regular -> MaterialTheme.colorScheme.outline.copy()
        is OutlineStyle.Themed -> primary()
        is OutlineStyle.Danger -> danger()
    }

    // The border is appended to the receiver's chain, so modifiers the caller set earlier still
    // apply.
    return border(BorderStroke(1.dp, colour), RoundedCornerShape(4.dp))
}
