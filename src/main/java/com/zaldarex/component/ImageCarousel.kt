/*
 * Shows a swipeable carousel of remote photos, loading each page's image from the media prefix
 * followed by that page's ID. One pager state drives the pages, the previous and next arrows laid
 * over them and the row of page dots. An empty list draws nothing, and the arrows and dots appear
 * only for two or more photos. Arrow clicks launch a coroutine that moves that shared state one
 * page. The arrows' enabled state and opacity and the dot highlight read the same state, so they
 * follow both swipes and clicks.
 */
package com.zaldarex.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * The image URL is this prefix followed by the photo ID in decimal, so ID 1234 becomes the prefix
 * plus "1234". The system property zaldarex.media, read at each use, points it at another host (the stub of
 * stubs/ on this machine); so it does for the feed card's and the editor's prefixes.
 */
val cloudfrontPrefix get() = System.getProperty("zaldarex.media") ?: "https://photos.cdn.example/"

@Composable
fun ImageCarousel(
    photoIDs: List<Int>,
    modifier: Modifier = Modifier,
) {
    // An empty list returns before any state is remembered, so nothing is drawn, not even the dots
    // row.
    if (photoIDs.isEmpty()) {
        return
    }
    // The page count is given as a lambda over the list, so the pager asks for it instead of
    // fixing it once; three IDs give pages 0 to 2.
    val pagerState = rememberPagerState {
        photoIDs.count()
    }
    // This scope is tied to the composition: it runs the suspend scroll calls from the click
    // handlers and cancels them when the carousel leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    Box(contentAlignment = Alignment.Center) {
        // The caller's modifier goes to the pager, not the surrounding Box, and each page loads
        // the prefix plus its own entry, such as photoIDs[2] for page 2.
        HorizontalPager(
            state = pagerState,
            modifier = modifier.fillMaxSize(),
        ) { page ->
            AsyncImage(
                model = cloudfrontPrefix + photoIDs[page],
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(fraction = 1f),
            )
        }
        // With a single photo there is no other page to reach, so the arrow overlay is skipped.
        if (photoIDs.count() > 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Remembered so the same source, and with it the ripple's press state, survives
                // recomposition.
                val interactionPrevSource = remember { MutableInteractionSource() }
                // On the first page canScrollBackward is false, which disables this button and
                // drops its background to 40% opacity.
                Box(
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionPrevSource,
                            indication = ripple(bounded = false, radius = 8.dp),
                            enabled = pagerState.canScrollBackward,
                            role = Role.Button,
                        ) {
                            coroutineScope.launch {
                                // scrollToPage jumps without animation, and because the button is
                                // disabled on page 0 the target never goes below zero.
                                pagerState.scrollToPage(pagerState.currentPage - 1)
                            }
                        }
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.background.copy(if (pagerState.canScrollBackward) 1f else .4f)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                        contentDescription = "Previous",
                        modifier = Modifier.padding(4.dp),
                    )
                }
                val interactionNextSource = remember { MutableInteractionSource() }
                // Mirrors the previous button: on the last page, such as page 2 of 3,
                // canScrollForward is false, so this button is disabled and dimmed and currentPage
                // + 1 never passes the end.
                Box(
                    modifier = Modifier
                        .clickable(
                            interactionSource = interactionNextSource,
                            indication = ripple(
                                bounded = false,
                                radius = 8.dp,
                            ),
                            enabled = pagerState.canScrollForward,
                            role = Role.Button,
                        ) {
                            coroutineScope.launch {
                                pagerState.scrollToPage(pagerState.currentPage + 1)
                            }
                        }
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.background.copy(if (pagerState.canScrollForward) 1f else .4f)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowForward,
                        contentDescription = "Next",
                        modifier = Modifier.padding(4.dp),
                    )
                }
            }
        }
    }

    // The dots row is emitted after the Box as its sibling, so where it lands depends on the
    // caller's layout, and like the arrows it needs two or more photos.
    if (photoIDs.count() > 1) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = 8.dp,
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Draws one 8 dp circle per page, with the current page dark gray; with three photos
            // on page 1 the dots read light, dark, light.
            repeat(pagerState.pageCount) { iteration ->
                val color = if (pagerState.currentPage == iteration) Color.DarkGray else Color.LightGray
                Box(
                    modifier = Modifier
                        .padding(
                            horizontal = 4.dp,
                            vertical = 0.dp,
                        )
                        .clip(CircleShape)
                        .background(color)
                        .size(8.dp),
                )
            }
        }
    }
}
