/*
 * Builds a Compose screen where the user picks a city, types an optional prompt, asks
 * AgentViewModel to generate a trip, previews the result and then opens it in EditTrip to save it.
 * Local state picks one of three views: the input form while trip has no days, a read-only preview
 * once a trip with days is set, and the editor while edit is true. The back handler steps back
 * through these views one at a time. A saved trip leaves the screen through onClickBack and is
 * then passed to onSuccess.
 */
package com.zaldarex.agent

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaldarex.component.AppBar
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.NavType
import com.zaldarex.component.Navigation
import com.zaldarex.component.OutlineStyle
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.Screen
import com.zaldarex.component.StyledButton
import com.zaldarex.component.TextField
import com.zaldarex.component.outline
import com.zaldarex.trip.ViewDay
import com.zaldarex.trip.edit.CitySearch
import com.zaldarex.trip.edit.EditTrip
import com.zaldarex.trip.edit.EditTripViewModel
import com.zaldarex.trip.edit.getDummyTrip
import com.zaldarex.wings.ParsedCity
import com.zaldarex.wings.TripObj

@Composable
fun AgentView(
    context: Context,
    onClickBack: () -> Unit,
    onSuccess: (TripObj) -> Unit
) {
    // While true, this disables the city search, the prompt field and Generate, and shows a loader
    // inside the button; both generate callbacks set it back to false.
    var generating by remember { mutableStateOf(false) }
    var edit by remember { mutableStateOf(false) }
    // The starting city has id -1, and any id above zero counts as a chosen city, which gates the
    // city row, Generate, Start over and Create.
    var city by remember { mutableStateOf(ParsedCity(-1, "", "")) }
    var prompt by remember { mutableStateOf("") }
    // Setting trip back to getDummyTrip is how Start over and the back handler leave the preview;
    // which view shows then depends only on whether trip.days is empty.
    var trip by remember { mutableStateOf(getDummyTrip()) }
    val agentVm = viewModel<AgentViewModel>()
    // The edit check comes first because the editor can be open while trip still has days. Back
    // goes editor to preview, then preview to form, and only exits through onClickBack from the
    // form.
    BackHandler {
        if (edit) {
            edit = false; return@BackHandler
        } else if (trip.days.isNotEmpty()) {
            trip = getDummyTrip(); return@BackHandler
        }
        onClickBack()
    }

    // The close icon calls onClickBack directly, so it leaves the screen from any view without the
    // step-by-step unwinding the back handler does.
    Screen(
        topBar = {
            AppBar(
                title = { Text("AI Agent") },
                behavior = it,
                navigation = Navigation(
                    type = NavType.Close,
                    action = onClickBack
                )
            )
        }
    ) { _ ->
        if (edit) {
            // The EditTripViewModel is only requested inside the editor branch, so it is only
            // looked up while edit is true.
            val tripVm = viewModel<EditTripViewModel>()
            // EditTrip starts from the current trip; both its back and AI-agent callbacks just
            // close the editor, returning to the preview with the same trip.
            EditTrip(
                context = context,
                init = trip,
                onClickBack = { edit = false },
                onAIAgent = { edit = false }
            ) { tripObj, images, saving ->
                tripVm.create(
                    context = context,
                    trip = tripObj,
                    images = images,
                    onSuccess = { createdObj ->
                        onClickBack()
                        onSuccess(createdObj)
                        saving(false)
                    },
                    onFailure = {
                        saving(false)
                    }
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (trip.days.isEmpty()) {
                    Text("Pick a city you want to travel to")
                    // The chosen city is echoed as display name plus iso2, for example "Lisbon,
                    // PT", once a positive id is set.
                    if (city.id > 0) {
                        Row(
                            modifier = Modifier.outline(OutlineStyle.Regular),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "${city.display}, ${city.iso2}",
                                modifier = Modifier.padding(horizontal = 12.dp)
                            )
                        }
                    }
                    // Each pick from the search replaces city outright; searching is blocked while
                    // a request is running so the city cannot change mid-request.
                    CitySearch(context, !generating) {
                        city = it
                    }
                    Text("Add prompts like '3 days hiking trip' or '1 day foodie tour' for more specific responses")
                    TextField(
                        value = prompt,
                        onValueChange = { prompt = it },
                        enabled = !generating,
                        placeholder = { Text("Enter your specifications...") },
                        label = AgentViewComposableSingletons.promptLabel
                    )
                    // The current city and prompt are sent as they are; an empty prompt is still
                    // sent, since only the city is required to enable the button.
                    StyledButton(
                        onClick = {
                            generating = true
                            agentVm.generate(
                                context = context,
                                city = city,
                                query = prompt,
                                onSuccess = { tripBasic ->
                                    if (tripBasic.days.isNotEmpty()) {
                                        // A result with no days is ignored, so the form stays
                                        // visible with its inputs kept. Otherwise a marker is
                                        // appended: a description "Beach days" becomes "Beach
                                        // days" followed by a blank line and the sparkle note.
                                        trip = tripBasic.copy(
                                            description = tripBasic.description + "\n\n✨ Generated by AI Agent ✨"
                                        )
                                    }
                                    generating = false
                                },
                                onFailure = {
                                    generating = false
                                }
                            )
                        },
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = city.id > 0 && !generating,
                        content = {
                            if (generating) {
                                LinearLoader()
                            } else {
                                Text("Generate")
                            }
                        }
                    )
                } else {
                    Text(
                        "Let's see what the AI Agent recommends! 👀",
                        modifier = Modifier.padding(8.dp).fillMaxWidth()
                    )
                    HorizontalDivider()
                    Text(
                        text = trip.name,
                        modifier = Modifier.padding(8.dp).fillMaxWidth(),
                        style = MaterialTheme.typography.titleLarge
                    )
                    Text(
                        text = trip.description,
                        modifier = Modifier.padding(8.dp),
                        style = MaterialTheme.typography.bodyLarge
                    )

                    // Display each day
                    trip.days.forEach { day ->
                        ViewDay(day = day)
                    }

                    // Only trip is reset here; city and prompt keep their values, so the form
                    // reappears ready to generate again at once.
                    StyledButton(
                        onClick = {
                            trip = getDummyTrip()
                        },
                        buttonStyle = ButtonStyle.Bordered,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = city.id > 0,
                        content = {
                            Text("Start over")
                        }
                    )
                    // Setting edit hands the previewed trip to the editor, where the create
                    // callback saves it. On failure only the saving flag is cleared and the editor
                    // stays open.
                    StyledButton(
                        onClick = { edit = true },
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = city.id > 0,
                        content = { Text("Create") }
                    )
                }
            }
        }
    }
}
