/*
 * Wraps a Material 3 Scaffold so every screen shares one pinned top-app-bar scroll behavior. The
 * same behavior object is wired into the Scaffold's nested scroll and handed to the topBar lambda,
 * so the bar can react to content scrolling. Content is inset by the Scaffold padding unless
 * allowOverflow is set.
 */
package com.zaldarex.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Screen(
    topBar: @Composable (scrollBehavior: TopAppBarScrollBehavior) -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    allowOverflow: Boolean = false,
    content: @Composable (paddingValues: PaddingValues) -> Unit,
) {
    // rememberTopAppBarState keeps the bar's scroll state across recompositions, so it is not
    // reset on each redraw.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(state = rememberTopAppBarState())

    // Without this nestedScroll link, scrolls in the content never reach scrollBehavior and the
    // bar state stays fixed.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            topBar(scrollBehavior)
        },
        bottomBar = bottomBar,
    ) { innerPadding ->
        // With allowOverflow the content may draw under the bars; it still receives the padding.
        Box(
            modifier = if (allowOverflow) Modifier else Modifier.padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // innerPadding is passed in both modes, so overflowing content can still pad selected
            // children itself.
            content(innerPadding)
        }
    }
}
