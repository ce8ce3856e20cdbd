/*
 * Holds three composable lambdas: a search label, a 32 dp search icon and an AI agent label. Each
 * is created once as an object field, so callers pass the same instance as slot content.
 */
package com.zaldarex.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletons {
    @JvmField
    val searchLabel: @Composable () -> Unit =
        { Text(text = "Search")
        }

    /**
     * The RowScope receiver means this lambda can only be invoked inside row-scoped content, such
     * as a button's content slot.
     */
    @JvmField
    val searchIcon: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = "search",
                modifier = Modifier.size(32.dp),
            )
        }

    @JvmField
    val aiAgentLabel: @Composable RowScope.() -> Unit =
        {
            Text(text = "✨ Try AI Agent ✨")
        }
}
