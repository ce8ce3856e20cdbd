/*
 * Shows a string as an underlined link that runs onClick when tapped, with an optional leading
 * icon; both branches share one merged style and one colour.
 */
package com.zaldarex.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zaldarex.ui.theme.primary

@Composable
fun ClickableText(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = primary(),
    vector: ImageVector? = null
) {
    // Merge keeps the caller's style and forces underline, replacing any decoration that style
    // already set.
    val computedStyle = style.merge(TextStyle(textDecoration = TextDecoration.Underline))

    if (vector != null) {
        // The Row takes the caller's modifier, so icon and label together form one click target.
        Row(
            modifier = modifier.clickable(onClick = onClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description, so accessibility services read only the text.
            Icon(
                imageVector = vector,
                contentDescription = null,
                tint = color
            )
            // A plain Modifier here, so the click and the caller's layout apply once, on the Row.
            Text(
                text = text,
                modifier = Modifier.padding(start = 8.dp),
                color = color,
                style = computedStyle
            )
        }
    } else {
        Text(
            text = text,
            modifier = modifier.clickable(onClick = onClick),
            color = color,
            style = computedStyle
        )
    }
}
