/*
 * A search screen that, while the query is empty, shows a signed-in user the active and new users
 * from the view model's state, and otherwise shows users and trips found for the typed text. Each
 * keystroke, the Done key or the search button starts both searches together, and each reply is
 * kept only if its request started after the one whose results are already shown. UserRows lists
 * users with a follow button, fetching each row's relation once and flipping the button before the
 * call returns.
 */
package com.zaldarex.search

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaldarex.access.currentUser
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.Screen
import com.zaldarex.component.StyledButton
import com.zaldarex.component.TextField
import com.zaldarex.profile.ProfileNoInitViewModel
import com.zaldarex.trip.TripCard
import com.zaldarex.wings.TripObj
import com.zaldarex.wings.UserObj
import com.zaldarex.wings.UserRelation
import java.time.Instant

/**
 * Navigation is left to the caller through the viewProfile, viewTrip and onAIAgent callbacks, and
 * bottomBar is passed straight to Screen.
 */
@Composable
fun SearchView(
    context: Context,
    vm: SearchViewModel,
    bottomBar: @Composable () -> Unit,
    viewProfile: (UserObj) -> Unit,
    viewTrip: (TripObj) -> Unit,
    onAIAgent: () -> Unit,
) {
    var search by remember { mutableStateOf("") }
    var trips by remember { mutableStateOf(listOf<TripObj>()) }
    // tripDate and userDate hold the start time of the request whose results are on screen, so
    // trips and users each track the newest reply separately.
    var tripDate by remember { mutableStateOf(Instant.now()) }
    var users by remember { mutableStateOf(listOf<UserObj>()) }
    var userDate by remember { mutableStateOf(Instant.now()) }
    // Starts true, so the loader shows as soon as a query is typed, before any reply arrives.
    var loading by remember { mutableStateOf(true) }
    var focused by remember { mutableStateOf(false) }

    // Both searches share one start time. For example, if request A starts at t1 and B at t2 and
    // B's trips arrive first, tripDate becomes t2, and A's later reply is dropped because t2 is
    // not before t1.
    val searchRequest = {
        loading = true
        val date = Instant.now()
        vm.searchTrips(context, search) {
            if (tripDate.isBefore(date)) {
                trips = it
                tripDate = date
                // After a reply the loader stays only while the field has focus. Whichever reply
                // comes first may clear it even if the other search is still pending.
                loading = focused
            }
        }
        vm.searchUsers(context, search) {
            if (userDate.isBefore(date)) {
                users = it
                userDate = date
                loading = focused
            }
        }
    }
    Screen(bottomBar = bottomBar) {
        Column(
            modifier =
                Modifier
                    .padding(vertical = 0.dp, horizontal = 16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.weight(1f).padding(bottom = 8.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    val focus = LocalFocusManager.current
                    TextField(
                        value = search,
                        onValueChange = { search = it; searchRequest() },
                        modifier = Modifier.onFocusChanged { focused = it.hasFocus || it.isFocused },
                        actions =
                            KeyboardActions(
                                onDone = { focus.clearFocus();searchRequest() },
                            ),
                        placeholder = { Text("Search") },
                    )
                }
                StyledButton(
                    onClick = searchRequest,
                    buttonStyle = ButtonStyle.Bordered,
                    contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp),
                    content = ComposableSingletons.searchIcon,
                )
            }

            HorizontalDivider()
            // An empty query shows suggestions instead of results, and only when currentUser.id is
            // positive. Otherwise nothing is shown below the divider.
            if (search.isEmpty()) {
                if (currentUser.id > 0) {
                    when (vm.uiState) {
                        is SearchRequestState.Complete -> {
                            // The when branch does not smart-cast vm.uiState, so it is read again
                            // and cast here.
                            val state = vm.uiState as SearchRequestState.Complete
                            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                                if (state.activeUsers.isNotEmpty()) {
                                    Text(text = "Active users", style = MaterialTheme.typography.labelSmall)
                                    UserRows(context = context, users = state.activeUsers, viewProfile = viewProfile)
                                }
                                // The divider appears only when both sections are shown, so a
                                // single section has no stray line.
                                if (state.activeUsers.isNotEmpty() && state.newUsers.isNotEmpty()) {
                                    HorizontalDivider()
                                }
                                if (state.newUsers.isNotEmpty()) {
                                    Text(text = "New users", style = MaterialTheme.typography.labelSmall)
                                    UserRows(context = context, users = state.newUsers, viewProfile = viewProfile)
                                }
                            }
                        }

                        is SearchRequestState.Loading -> {
                            LinearLoader(modifier = Modifier.padding(vertical = 16.dp))
                        }
                    }
                }
            } else {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Users come first, then trips, both from the newest accepted replies of
                    // searchRequest.
                    UserRows(context = context, users = users, viewProfile = viewProfile)
                    trips.forEach { TripCard(trip = it, tripActivity = viewTrip, modifier = Modifier.padding(8.dp)) }
                    if (loading) LinearLoader()
                    // The AI Agent prompt needs a signed-in user and two empty result lists. It
                    // can also show while a search is still loading.
                    if (currentUser.id > 0 && users.isEmpty() && trips.isEmpty()) {
                        Text(
                            text = "Didn't see anything that interest you? Why not checkout the AI Agent?",
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(vertical = 8.dp).fillMaxWidth(),
                        )
                        StyledButton(
                            onClick = onAIAgent,
                            buttonStyle = ButtonStyle.Filled,
                            modifier =
                                Modifier
                                    .fillMaxWidth(),
                            content = ComposableSingletons.aiAgentLabel,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Gets a ProfileNoInitViewModel through viewModel(), so rows share the instance scoped to the
 * current owner rather than SearchView's vm.
 */
@Composable
fun UserRows(
    context: Context,
    users: List<UserObj>,
    viewProfile: (UserObj) -> Unit,
) {
    val vm = viewModel<ProfileNoInitViewModel>()
    // Leaves out the current user and any user with an empty username.
    users.filter { it.id != currentUser.id && it.details.username.isNotEmpty() }.forEach { user ->
        var following by remember(user.id) { mutableStateOf(false) }
        var relation by remember(user.id) { mutableStateOf(false) }
        // The relation flag makes getRelation run once per remembered row and not on every
        // recomposition. It is set during composition, right after the call is started.
        if (!relation) {
            vm.getRelation(
                context,
                user.details,
                {
                    // Only FOLLOWED counts as following. Any other relation leaves the button
                    // showing Follow.
                    following = it == UserRelation.FOLLOWED
                },
                {},
            )
            relation = true
        }
        Row(
            modifier = Modifier.fillMaxWidth().clickable { viewProfile(user) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no trips, or a null trip list, the subtitle is just the name. With three trips
            // it becomes the name followed by " · 3 trips".
            val desc =
                (
                    if (user.trips == null ||
                        user.trips.isEmpty()
                    ) {
                        user.details.name
                    } else {
                        "${user.details.name} · ${user.trips.size} trips"
                    }
                )
            Column {
                Text(user.details.username)
                Text(desc, style = MaterialTheme.typography.labelSmall)
            }
            // The click flips following at once, before the follow or unfollow call returns. Each
            // call's last callback sets the value back to what it was before the click.
            StyledButton(
                onClick = {
                    if (following) {
                        vm.unfollow(context, user.details, {}, { following = true })
                    } else {
                        vm.follow(context, user.details, {}, { following = false })
                    }
                    following = following.not()
                },
                buttonStyle = if (following) ButtonStyle.Bordered else ButtonStyle.Filled,
                modifier = Modifier.padding(8.dp),
            ) { Text(if (following) "Following" else "Follow") }
        }
    }
}
