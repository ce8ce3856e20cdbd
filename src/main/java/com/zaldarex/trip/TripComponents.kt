/*
 * Compose UI for showing trips as cards, either in a paging two-column grid or in a fixed
 * two-column layout, plus a round add button. TripCard draws one trip and reports taps through the
 * tripActivity callback. TripHomeFeed watches its grid state and asks the FeedViewModel for more
 * trips when the last item comes into view. It keeps two local flags, showLoading and
 * endOfContent, which the fetch callbacks update to add or drop the loader row and the AI Agent
 * prompt. TripStaticFeed splits trips by index parity into two plain columns with no lazy loading.
 */
package com.zaldarex.trip

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.zaldarex.FeedViewModel
import com.zaldarex.access.currentUser
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.ScreenLoader
import com.zaldarex.component.StyledButton
import com.zaldarex.ui.theme.onPrimary
import com.zaldarex.ui.theme.primary
import com.zaldarex.wings.TripObj

@Composable
fun TripCard(trip: TripObj, tripActivity: (TripObj) -> Unit, modifier: Modifier) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.clickable {
            tripActivity(trip)
        }
    ) {
        // Only the first photo is shown. Its URL is the "zaldarex.media" system property, or a
        // fallback prefix, joined directly to the stored path with no separator added.
        if (trip.details.photos.isNotEmpty()) {
            AsyncImage(
                model = (System.getProperty("zaldarex.media") ?: "https://media.example/") + trip.details.photos[0],
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
            )
        }

        Text(
            text = trip.details.name,
            style = MaterialTheme.typography.titleMedium
        )

        // The description is cut to three lines with an ellipsis, which keeps card heights bounded
        // in the staggered grid.
        Text(
            text = trip.details.description,
            modifier = Modifier.padding(vertical = 8.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.bodyMedium
        )

        // Username
        Text(text = "@${trip.user.username}", style = MaterialTheme.typography.bodySmall)

        // absolutePadding puts the gap above the divider without regard to layout direction.
        HorizontalDivider(
            modifier = Modifier.absolutePadding(top = 12.dp)
        )
    }
}

@Composable
fun TripHomeFeed(context: Context, trips: List<TripObj>, vm: FeedViewModel, tripActivity: (TripObj) -> Unit, onAIAgent: () -> Unit) {
    val state = rememberLazyStaggeredGridState()
    var showLoading by remember { mutableStateOf(false) }
    var endOfContent by remember { mutableStateOf(false) }
    // derivedStateOf makes readers recompose only when this Boolean flips, not on every scroll
    // frame. With 10 items and index 9 visible, it is true. With an empty grid, lastOrNull is
    // null, so null == -1 fails and it is false. With a one-item grid the index is 0, so it is
    // false and no fetch starts. totalItemsCount also counts the loader and prompt rows.
    val reachedBottom: Boolean by remember {
        derivedStateOf {
            val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem?.index != 0 && lastVisibleItem?.index == state.layoutInfo.totalItemsCount - 1
        }
    }
    // Keyed on reachedBottom, the effect reruns only when the value changes. Scrolling away from
    // the bottom and back fires another fetch.
    LaunchedEffect(reachedBottom) {
        if (reachedBottom) {
            showLoading = true
            // Both callbacks clear showLoading, so the loader row never outlives the request. Only
            // the second one also sets endOfContent, which reveals the AI Agent prompt.
            vm.fetchMore(
                context, trips,
                {
                    showLoading = false
                },
                {
                    showLoading = false
                    endOfContent = true
                }
            )
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize(),
            state = state
        ) {
            // Trips with an empty username get no card. The filter reruns on every recomposition,
            // so grid indices count only the trips kept.
            trips.filter { trip -> trip.user.username.isNotEmpty() }.forEach { trip ->
                item {
                    TripCard(trip, tripActivity, Modifier.padding(8.dp))
                }
            }

            if (showLoading) {
                // FullLine makes the loader span both columns instead of filling one staggered
                // cell.
                item(span = StaggeredGridItemSpan.FullLine) {
                    ScreenLoader(modifier = Modifier)
                }
            }

            // The prompt needs both the end of content and a currentUser id above zero, so an id
            // of zero or below never sees it.
            if (endOfContent && currentUser.id > 0) {
                item(span = StaggeredGridItemSpan.FullLine) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .padding(16.dp),
                    ) {
                        Text(
                            text = "Didn't see anything that interest you? Why not checkout the AI Agent?",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            textAlign = TextAlign.Center
                        )
                        StyledButton(
                            onAIAgent,
                            ButtonStyle.Filled,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(vertical = 8.dp)
                        ) {
                            Text(text = "AI Agent")
                        }
                    }

                }
            }
        }
    }
}

@Composable
fun TripStaticFeed(trips: List<TripObj>, tripActivity: (TripObj) -> Unit) {
    // Organize cards into left and right columns
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both lists are read-only, so each += builds a new list. The split is redone on every
        // recomposition. With 5 trips, indices 0, 2 and 4 go left and 1 and 3 go right.
        var leftCards = listOf<TripObj>()
        var rightCards = listOf<TripObj>()
        trips.forEachIndexed { index, trip ->
            if (index % 2 == 0) {
                leftCards += trip
            } else {
                rightCards += trip
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            // In a Row, the left column is measured first against the full width, so each left
            // card takes 48% of it.
            leftCards.forEachIndexed { _, trip ->
                TripCard(trip, tripActivity, Modifier.padding(8.dp).fillMaxWidth(0.48f))
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
        ) {
            // The right column is measured against the width left over, so fillMaxWidth(1f) fills
            // only what remains beside the left column.
            rightCards.forEachIndexed { _, trip ->
                TripCard(trip, tripActivity, Modifier.padding(8.dp).fillMaxWidth(1f))
            }
        }
    }
}

@Composable
fun AddTripFloatingButton(onClick: () -> Unit) {
    // The Row fills all the space it is given and aligns to End and Bottom. With the 24dp padding,
    // this puts the button in the bottom end corner.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom
    ) {
        FloatingActionButton(
            onClick = onClick,
            shape = CircleShape,
            containerColor = primary(),
            contentColor = onPrimary()
        ) {
            Icon(Icons.Filled.Add, contentDescription = "Add Trip")
        }
    }
}
