/*
 * Shows one trip by id. The first Trip gets it from TripViewModel and picks a screen for the
 * loading, error or loaded state. The second Trip keeps its own copy of the trip and switches
 * between the read-only ViewTrip and the EditTrip editor, with one EditTripViewModel for saving
 * edits and for deleting. ViewTrip stacks the photos, the title with an owner-only menu, the
 * author, the date, the vote and share row, and then one ViewDay per day. VotingButtons changes
 * its vote count on the screen before each model call, and that call's onFailure callback takes
 * the change back.
 */
package com.zaldarex.trip

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.ThumbDown
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaldarex.access.currentUser
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.ClickableText
import com.zaldarex.component.ImageCarousel
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.Screen
import com.zaldarex.component.StyledButton
import com.zaldarex.trip.edit.EditTrip
import com.zaldarex.trip.edit.EditTripViewModel
import com.zaldarex.ui.theme.dangerContainer
import com.zaldarex.ui.theme.danger
import com.zaldarex.ui.theme.onDangerContainer
import com.zaldarex.ui.theme.onPrimary
import com.zaldarex.ui.theme.onSurfaceVariant
import com.zaldarex.ui.theme.primary
import com.zaldarex.ui.theme.surfaceBrightDark
import com.zaldarex.ui.theme.surfaceBrightLight
import com.zaldarex.ui.theme.surfaceDimDark
import com.zaldarex.ui.theme.surfaceDimLight
import com.zaldarex.wings.Day
import com.zaldarex.wings.TripBasic
import com.zaldarex.wings.TripObj
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char

/**
 * Padding shared by the title, the text lines and the place rows in this file.
 */
private val constPadding = 8.dp

@Composable
fun Trip(
    context: Context,
    tripId: Int,
    onClickBack: () -> Unit,
    onClickProfile: (Int) -> Unit,
    onAIAgent: () -> Unit,
    onShare: (String, String) -> Unit,
) {
    // A factory is needed because TripViewModel takes constructor arguments. viewModel runs the
    // initializer only when the current ViewModelStoreOwner has no TripViewModel yet; otherwise it
    // returns the stored instance.
    val model: TripViewModel = viewModel(
        factory = viewModelFactory {
            initializer { TripViewModel(context, tripId) }
        }
    )
    // Success passes its TripObj to the overload below. Error and Loading each show one
    // title-sized line inside Screen.
    when(val uiState = model.uiState) {
        is TripRequestState.Success ->
            Trip(context, uiState.value, onClickBack, onClickProfile, onAIAgent, onShare)
        is TripRequestState.Error -> Screen {
            Text(
                text = "An error occurred",
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.titleLarge
            )
        }
        is TripRequestState.Loading -> Screen {
            Text(
                text = "Loading trip...",
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}

@Composable
fun Trip(
    context: Context,
    tripObj: TripObj,
    onClickBack: () -> Unit,
    onClickProfile: (Int) -> Unit,
    onAIAgent: () -> Unit,
    onShare: (String, String) -> Unit,
) {
    // While true, EditTrip takes the place of ViewTrip and the Close row is not shown.
    var editMode by remember { mutableStateOf(false) }

    // This one instance does the save from EditTrip and the delete from ViewTrip's menu.
    val model: EditTripViewModel = viewModel()

    // Replaced with the saved trip after a successful edit.
    var trip by remember { mutableStateOf(tripObj) }

    // Content draws under the system bars, and the close row below shows, only while not editing.
    Screen(
        allowOverflow = !editMode
    ) { innerPadding ->
        Box(modifier = Modifier.padding(bottom = innerPadding.calculateBottomPadding())) {
            if (editMode) {
                // The edited details go to edit() with the current trip's creation time and user.
                // saving(false) is called on both success and failure so the editor leaves its
                // saving state. Only on success is the saved trip shown and edit mode turned off.
                EditTrip(context, trip.details, onClickBack, onAIAgent) { newTrip, images, saving ->
                    model.edit(context, newTrip, images, trip.timeCreated, trip.user,
                        onSuccess = {
                            trip = it
                            editMode = false
                            saving(false)
                        },
                        onFailure = {
                            saving(false)
                        }
                    )
                }
            } else ViewTrip(context, trip, model, onClickBack, onClickProfile, { editMode = true }, onShare)
        }

        if (!editMode)
            // The full inner padding keeps this row clear of the system bars, and End puts the
            // Close button at the trailing edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(innerPadding)
                    .padding(end = 8.dp),
                horizontalArrangement = Arrangement.End
            ) {
                // Remembered so the same interaction source lives across recompositions and the
                // ripple keeps its state.
                val source = remember { MutableInteractionSource() }

                // clickable comes before clip, so the unbounded 8.dp ripple is drawn outside the
                // circular clip. The target is 40.dp across: a 24.dp icon plus 8.dp padding on
                // each side.
                Box(
                    modifier = Modifier
                        .clickable(
                            interactionSource = source,
                            indication = ripple(
                                bounded = false,
                                radius = 8.dp,
                            ),
                            role = Role.Button,
                            onClick = onClickBack,
                        )
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Close,
                        contentDescription = "Close",
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
    }
}

@Composable
fun ViewTrip(
    context: Context,
    trip: TripObj,
    editTripVm: EditTripViewModel,
    onClickBack: () -> Unit,
    onClickProfile: (Int) -> Unit,
    onEdit: () -> Unit,
    onShare: (String, String) -> Unit,
) {
    // The whole trip scrolls as one column, with the photos, the text and every day together.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        // The carousel is at least 480.dp tall, so photos fill the top of the screen under the
        // Close row.
        ImageCarousel(
            trip.details.photos,
            modifier = Modifier.heightIn(min = 480.dp)
        )

        // With no photos, this empty Box takes the safe-drawing insets and the Close button's 40.dp,
        // and keeps the title and its menu clear of the system bars and of that button.
        if (trip.details.photos.count() == 0)
            Box(modifier = Modifier.safeDrawingPadding().padding(top = 40.dp))

        Column(
            modifier = Modifier.padding(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // For the owner the title takes 0.9 of the row and leaves room for the menu
                // button; for a 400.dp row that is 360.dp. For anyone else it takes the full
                // width.
                Text(
                    text = trip.details.name,
                    modifier = Modifier
                        .padding(constPadding)
                        .fillMaxWidth(
                            if (trip.user.id == currentUser.id) .9f
                            else 1f
                        ),
                    style = MaterialTheme.typography.titleLarge
                )

                // The menu shows only when the trip's user id equals the signed-in user's id.
                if (trip.user.id == currentUser.id) {
                    // Each owner's menu keeps its own open state, and the MoreHoriz button toggles
                    // it.
                    var expanded by remember { mutableStateOf(false) }

                    Column(
                        horizontalAlignment = Alignment.End
                    ) {
                        IconButton(
                            onClick = { expanded = !expanded }
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.MoreHoriz,
                                contentDescription = "Edit button",
                            )
                        }

                        // True from the Delete tap until the model reports success or failure.
                        var deleting by remember { mutableStateOf(false) }

                        DropdownMenu(
                            expanded = expanded,
                            onDismissRequest = { expanded = false }
                        ) {
                            // While a delete is running, a 112.dp loader takes the place of both
                            // items, so Delete cannot be tapped a second time.
                            if (deleting)
                                Row(
                                    modifier = Modifier.width(112.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    LinearLoader()
                                }
                            else {
                                // onEdit sets edit mode in Trip, which swaps this whole view for
                                // EditTrip.
                                DropdownMenuItem(
                                    text = { Text("Edit") },
                                    onClick = onEdit,
                                    leadingIcon = {
                                        Icon(
                                            Icons.Outlined.Edit,
                                            contentDescription = null
                                        )
                                    }
                                )
                                // On success the screen is closed through onClickBack. On failure
                                // deleting is reset so both items show again.
                                DropdownMenuItem(
                                    text = { Text("Delete") },
                                    onClick = {
                                        deleting = true
                                        editTripVm.delete(
                                            context,
                                            trip,
                                            onSuccess = {
                                                onClickBack()
                                                deleting = false
                                            },
                                            onFailure = {
                                                deleting = false
                                            }
                                        )
                                    },
                                    leadingIcon = {
                                        Icon(
                                            Icons.Outlined.Delete,
                                            contentDescription = null
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }

            Text(
                text = trip.details.description,
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.bodyLarge
            )

            // Shows the author as name followed by @username; a tap passes the author's user id to
            // onClickProfile.
            ClickableText(
                text = "${trip.user.name} (@${trip.user.username})",
                onClick = { onClickProfile(trip.user.id) },
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.bodyLarge
            )

            // The date is the English abbreviated month name, a space, the day of the month, a
            // comma and space, then the year. dayOfMonth() zero-pads by default, so a single-digit
            // day is shown with a leading zero.
            Text(
                text = trip.timeCreated.format(
                    DateTimeComponents.Format {
                        monthName(MonthNames.ENGLISH_ABBREVIATED)
                        char(' ')
                        dayOfMonth()
                        chars(", ")
                        year()
                    }
                ),
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.bodyLarge
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Voting shows only when the current user id is above zero. With an id of zero or
                // less, the Share button is the only control in this row.
                if (currentUser.id > 0)
                    VotingButtons(context, trip.details)

                // Sends a view link built from the trip id, together with the trip name, to
                // onShare.
                StyledButton(
                    onClick = {
                        onShare(
                            "https://tripshare.example/trip/view/${trip.id}",
                            trip.details.name
                        )
                    },
                    buttonStyle = ButtonStyle.Bordered,
                    modifier = Modifier.padding(end = 8.dp, bottom = 8.dp)
                ) {
                    Text("Share")
                }
            }

            // One ViewDay per day, in the order of the days list.
            for (day in trip.details.days)
                ViewDay(day)
        }
    }
}

/**
 * Draws one day: a divider, a "Day N" heading from dayOf, then each place's label and description.
 */
@Composable
fun ViewDay(
    day: Day
) {
    Column {
        HorizontalDivider()
        Text(
            text = "Day ${day.dayOf}",
            modifier = Modifier.padding(constPadding),
            style = MaterialTheme.typography.titleLarge
        )

        // Read once here so every place's click handler uses the same handler.
        val handler = LocalUriHandler.current

        for (place in day.places) {
            // Only an empty url gives plain text. Any other value is handed to openUri as is, and one
            // that no app can open is ignored.
            if (place.url != "") {
                ClickableText(
                    text = place.label,
                    onClick = { try { handler.openUri(place.url) } catch (_: IllegalArgumentException) {} },
                    modifier = Modifier.padding(constPadding),
                    style = MaterialTheme.typography.titleMedium
                )
            } else Text(
                text = place.label,
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.titleMedium
            )

            // The description is always shown, whether the label above it is a link or plain text.
            Text(
                text = place.description,
                modifier = Modifier.padding(constPadding),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Draws a split pill of an upvote half and a downvote half. The vote count is shown on one half at
 * a time.
 */
@Composable
fun VotingButtons(
    context: Context,
    trip: TripBasic
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // All three start as false, false and 0. They change only when the model's onSuccess
        // reports or when a button is tapped.
        var upvoted by remember { mutableStateOf(false) }
        var downvoted by remember { mutableStateOf(false) }
        var voteCount by remember { mutableIntStateOf(0) }

        // The first labels are set here. The checks below then show the count on one half and a
        // blank on the other.
        var upvoteContent = if (upvoted) "Upvoted"
        else if (!downvoted) "Upvote"
        else " "
        var downvoteContent = if (downvoted) "Downvoted"
        else ""

        // Only while no TripVotingViewModel is stored for this owner does the initializer run.
        // onSuccess copies the score into voteCount and sets the flags only when it.voted is true:
        // a vote of true marks upvoted and false marks downvoted. onFailure leaves the defaults.
        val model: TripVotingViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    TripVotingViewModel(context, trip,
                        onSuccess = {
                            voteCount = it.score
                            if (it.voted) {
                                upvoted = it.vote
                                downvoted = !it.vote
                            }
                        }, onFailure = {})
                }
            }
        )
        
        // When not downvoted, the upvote half shows the count. When downvoted, the upvote half
        // keeps its single-space label and the downvote half shows the count.
        if (upvoted || !downvoted)
            upvoteContent = voteCount.toString()
        if (downvoted)
            downvoteContent = voteCount.toString()

        // For example, start at 5 with a downvote and tap here. upvote is called, the count goes
        // to 6, the dropped downvote adds 1 more to reach 7, and the state becomes upvoted.
        // Tapping again calls unvote and the count goes back to 6. Each onFailure undoes only the
        // one step made next to its call.
        Button(
            onClick = {
                if (!upvoted) {
                    model.upvote(context, trip, onFailure = { voteCount-- })
                    voteCount++
                } else {
                    model.unvote(context, trip, onFailure = { voteCount++ })
                    voteCount--
                }
                if (downvoted) voteCount++
                upvoted = !upvoted
                downvoted = false
            },
            modifier = Modifier.padding(bottom = 8.dp),
            shape = RoundedCornerShape(16.dp, 0.dp, 0.dp, 16.dp),
            colors = ButtonColors(
                containerColor = if (upvoted) primary()
                else MaterialTheme.colorScheme.surfaceContainer,
                contentColor = if (upvoted) onPrimary()
                else onSurfaceVariant(),
                disabledContainerColor = if (isSystemInDarkTheme()) surfaceDimDark
                else surfaceDimLight,
                disabledContentColor = if (isSystemInDarkTheme()) surfaceBrightDark
                else surfaceBrightLight
            )
        ) {
            Icon(
                Icons.Outlined.ThumbUp,
                contentDescription = "Upvote"
            )
            // With no start padding while downvoted, the single-space label adds almost no width.
            Text(
                text = upvoteContent,
                modifier = Modifier.padding(start = if (downvoted) 0.dp else 8.dp)
            )
        }
        // For example, start at 6 with an upvote and tap here. Removing the upvote gives 5,
        // downvote lowers it to 4, and the state becomes downvoted. Tapping again calls unvote and
        // the count goes back to 5.
        Button(
            onClick = {
                if (upvoted) voteCount--
                if (!downvoted) {
                    model.downvote(context, trip, onFailure = { voteCount++ })
                    voteCount--
                } else {
                    model.unvote(context, trip, onFailure = { voteCount-- })
                    voteCount++
                }
                downvoted = !downvoted
                upvoted = false
            },
            modifier = Modifier.padding(bottom = 8.dp),
            shape = RoundedCornerShape(0.dp, 16.dp, 16.dp, 0.dp),
            colors = ButtonColors(
                containerColor = if (downvoted) dangerContainer()
                else MaterialTheme.colorScheme.surfaceContainer,
                contentColor = if (downvoted) danger()
                else onDangerContainer(),
                disabledContainerColor = if (isSystemInDarkTheme()) surfaceDimDark
                else surfaceDimLight,
                disabledContentColor = if (isSystemInDarkTheme()) surfaceBrightDark
                else surfaceBrightLight
            )
        ) {
            // The end padding is added only while downvoted, when this label holds the count;
            // otherwise the label is empty.
            Text(
                text = downvoteContent,
                modifier = Modifier.padding(end = if (downvoted) 8.dp else 0.dp)
            )
            Icon(
                Icons.Outlined.ThumbDown,
                contentDescription = "Downvote"
            )
        }
    }
}
