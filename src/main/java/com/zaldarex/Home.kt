/*
 * Builds the home screen: a header row with the logo and app name sits above a feed whose content
 * depends on the view model's request state. App wraps everything in Screen with the given bottom
 * bar. It passes its callbacks through to Feed unchanged. Feed shows error text, a loader, or a
 * pull-to-refresh trip list. Refreshing sets a local flag, and the view model's refresh completion
 * callback clears it. The add-trip button appears only for a current user with a positive id.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zaldarex.access.currentUser
import com.zaldarex.component.Screen
import com.zaldarex.component.ScreenLoader
import com.zaldarex.trip.AddTripFloatingButton
import com.zaldarex.trip.TripHomeFeed
import com.zaldarex.wings.TripObj

/**
 * None of these callbacks is invoked here; each is forwarded to Feed as is.
 */
@Composable
fun App(
    context: Context,
    feedViewModel: FeedViewModel,
    bottomNav: @Composable () -> Unit,
    tripActivity: (TripObj) -> Unit,
    addTripActivity: () -> Unit,
    onAIAgent: () -> Unit
) {
    Screen(bottomBar = bottomNav, content = {
        Column {
            // The row is centred horizontally, and the 8dp bottom padding separates the header
            // from the feed below.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.logo),
                    contentDescription = "logo",
                    modifier = Modifier
                        .width(24.dp)
                        .height(24.dp)
                        .clip(CircleShape),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Crop
                )
                Text(
                    "ZaldaRex",
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Feed(context, feedViewModel, tripActivity, addTripActivity, onAIAgent)
        }
    })
}

@Composable
fun Feed(
    context: Context,
    vm: FeedViewModel,
    tripActivity: (TripObj) -> Unit,
    addTripActivity: () -> Unit,
    onAIAgent: () -> Unit
) {
    // Binding the state to a local val lets each branch smart-cast it and read its value.
    when (val uiState = vm.uiState) {
        is SampleTripRequestState.Error -> {
            Text(uiState.value)
        }

        is SampleTripRequestState.Loading -> {
            ScreenLoader()
        }

        is SampleTripRequestState.Success -> {
            // The flag starts false, so no spinner shows on first display. It is remembered only
            // while the Success branch stays composed, so a switch to Loading and back resets it.
            val state = remember { mutableStateOf(false) }
            // Box lets the floating add-trip button overlay the refreshable feed rather than sit
            // below it.
            Box {
                // The spinner stays visible from onRefresh until the completion lambda passed to
                // refresh runs.
                PullToRefreshBox(
                    isRefreshing = state.value,
                    onRefresh = {
                        state.value = true
                        // Clear the refreshing flag once the reload has finished
                        vm.refresh(context) {
                            state.value = false
                        }
                    },
                    content = {
                        TripHomeFeed(context, uiState.value, vm, tripActivity, onAIAgent)
                    }
                )
                // For example, an id of 0 hides the button and an id of 5 shows it.
                if (currentUser.id > 0) {
                    AddTripFloatingButton(addTripActivity)
                }
            }
        }
    }
}
