/*
 * Shows an error message as a full-width rounded card filled with dangerContainer(), its text
 * drawn in onDangerContainer() in left-aligned body style.
 */
package com.zaldarex.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zaldarex.ui.theme.dangerContainer
import com.zaldarex.ui.theme.onDangerContainer

@Composable
fun ErrorPill(text: String) {
    val shape = RoundedCornerShape(16.dp)
    // Padding after fillMaxWidth acts as a 12.dp vertical margin outside the card's shape, spacing
    // it from neighbours.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 12.dp),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = dangerContainer())
    ) {
        // Text padding sits inside the card, insetting 12.dp at the sides and 8.dp above and
        // below; the background after it paints only the area within that padding.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .background(color = dangerContainer()),
            color = onDangerContainer(),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Left
        )
    }
}
