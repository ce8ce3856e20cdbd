/*
 * Builds the Compose screens for creating or editing a trip: photos, title, description, a privacy
 * switch, cities and an ordered list of days, where each day holds a list of places. EditTrip
 * keeps the whole trip in one state value. Each EditDay and EditPlace keeps its own remembered
 * copy and pushes every change up through an update callback keyed by id, and the parent replaces
 * the entry with that id. New days and places take negative temporary ids from the shared counters
 * below, and these must be unique before they are used as composition keys. Saving hands the trip
 * and the newly picked image Uris to a callback that must clear the busy flag when it finishes;
 * AddTrip wires this to the view model's create.
 */
package com.zaldarex.trip.edit

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.zaldarex.component.AppBar
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.Navigation
import com.zaldarex.component.NavType
import com.zaldarex.component.OutlineStyle
import com.zaldarex.component.Screen
import com.zaldarex.component.StyledButton
import com.zaldarex.component.TextButtonStyle
import com.zaldarex.component.TextField
import com.zaldarex.component.outline
import com.zaldarex.component.textButtonColor
import com.zaldarex.network.Parse
import com.zaldarex.ui.theme.danger
import com.zaldarex.ui.theme.onPrimary
import com.zaldarex.ui.theme.surfaceBrightDark
import com.zaldarex.ui.theme.surfaceBrightLight
import com.zaldarex.ui.theme.surfaceDimDark
import com.zaldarex.ui.theme.surfaceDimLight
import com.zaldarex.ui.theme.surfaceVariantDark
import com.zaldarex.ui.theme.surfaceVariantLight
import com.zaldarex.wings.Day
import com.zaldarex.wings.Place
import com.zaldarex.wings.TripBasic
import com.zaldarex.wings.TripObj
import okhttp3.internal.toImmutableList

/**
 * Temporary id counters for days and places. They are global and only grow, so ids stay distinct
 * across every form opened in the process. Starting at -999999 keeps them negative, and apart from
 * 0 and -1, which the code treats as unset, until nearly a million have been handed out.
 */
var placeID = -999999
var dayID = -999999

/**
 * Blank starting trip for AddTrip: id -1, no days, photos or cities, public, and a null sharing
 * list.
 */
fun getDummyTrip() = TripBasic(id = -1, name = "", days = listOf(), cities = listOf(), sharedWith = null, private = false, photos = listOf(), description = "")

/**
 * Screen for a new trip. The close button only opens the discard dialog. On a successful create it
 * leaves this screen, then opens the new trip, then clears the busy flag. On failure it only
 * clears the flag, so the user can retry.
 */
@Composable
fun AddTrip(context: Context, onClickBack: () -> Unit, onAIAgent: () -> Unit, tripActivity: (TripObj) -> Unit) {
    var confirmationDialog by remember { mutableStateOf(false) }
    ConfirmationDialog(shouldShow = confirmationDialog, setShouldShow = { confirmationDialog = it }, onSubmit = onClickBack)

    Screen(
        topBar = {
            AppBar(
                navigation = Navigation(type = NavType.Close, action = { confirmationDialog = true }),
                title = { Text("Add New Trip") },
                behavior = it
            )
        },
    ) {
        val model: EditTripViewModel = viewModel()
        // getDummyTrip() runs again on each recomposition, but EditTrip remembers only its first
        // init, so later blank trips are ignored.
        EditTrip(context, getDummyTrip(), onClickBack, onAIAgent) { trip, images, setWorking -> model.create(context, trip, images, { new -> onClickBack(); tripActivity(new); setWorking(false) }, { setWorking(false) }) }
    }
}

/**
 * Editable trip form. Every edit stays in local state seeded once from init, and nothing reaches
 * the caller until Save. Save passes the trip with the chosen cities merged in, the new image
 * Uris, and a setter for the busy flag. The caller must call that setter with false, or every
 * input stays disabled.
 */
@Composable
fun EditTrip(context: Context, init: TripBasic, onClickBack: () -> Unit, onAIAgent: () -> Unit, onSave: (TripBasic, List<Uri>, (Boolean) -> Unit) -> Unit) {
    var confirmationDialog by remember { mutableStateOf(false) }
    // System back does not leave directly; it opens the same discard dialog as Cancel.
    BackHandler { confirmationDialog = true }
    ConfirmationDialog(shouldShow = confirmationDialog, setShouldShow = { confirmationDialog = it }, onSubmit = onClickBack)

    var trip by remember { mutableStateOf(init) }
    // Holds only the images picked in this session; photos already on the trip stay in trip.photos
    // as paths without the media prefix.
    val images = remember { mutableStateListOf<Uri>() }
    var working by remember { mutableStateOf(false) }
    // Set to false by the small close button inside the AI agent button, and never reset while
    // this form stays composed.
    var showAIAgentOption by remember { mutableStateOf(true) }

    Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        // AI trip Agent Button
        if (trip.days.isEmpty() && images.isEmpty() && showAIAgentOption) StyledButton(onClick = onAIAgent, buttonStyle = ButtonStyle.Filled, enabled = !working,
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
            // The AI agent offer shows only while the trip has no days, no new images have been
            // picked and the user has not dismissed it, so adding a single day hides it.
            Text("✨ Try AI Agent? ✨", Modifier.padding(end = 8.dp))
            val outlineButtonColors = IconButtonColors(
                containerColor = if (isSystemInDarkTheme()) surfaceVariantDark else surfaceVariantLight,
                contentColor = danger(),
                disabledContainerColor = if (isSystemInDarkTheme()) surfaceDimDark else surfaceDimLight,
                disabledContentColor = if (isSystemInDarkTheme()) surfaceBrightDark else surfaceBrightLight,
            )
            // This nested button only hides the offer; it sits inside the outer button's content.
            IconButton(onClick = { showAIAgentOption = false },
                modifier = Modifier.height(30.dp).width(30.dp).clip(ShapeDefaults.Small), colors = outlineButtonColors) {
                Icon(Icons.Outlined.Close, "close", modifier = Modifier.padding(4.dp), tint = danger())
            }
        }

        // photos
        val imagesPrefix = System.getProperty("zaldarex.media") ?: "https://images.example/"
        ImageSelector(trip.photos.map { Uri.parse(imagesPrefix + it) } + images,
            { images.addAll(it) }, { if (it.toString().startsWith(imagesPrefix)) trip = trip.copy(photos = trip.photos.filter { photo -> photo.toString() != it.toString().removePrefix(imagesPrefix) })
                else { images.remove(it) }}, !working)

        // name
        TextField(value = trip.name, onValueChange = { trip = trip.copy(name = it) }, label = { Text("Title") }, enabled = !working)

        // description
        TextField(value = trip.description, onValueChange = { trip = trip.copy(description = it) }, label = { Text("Description") }, multiline = true, enabled = !working)

        // private
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Private: ", modifier = Modifier.padding(end = 8.dp))
            // The thumb shows a lock in the danger color when the trip is private, and a globe
            // otherwise.
            Switch(checked = trip.private, onCheckedChange = { trip = trip.copy(private = it) }, thumbContent = { Icon(if (trip.private) Icons.Outlined.Lock else Icons.Outlined.Public, null, modifier = Modifier.padding(4.dp), tint = if (trip.private) danger() else onPrimary()) })
        }

        // cities
        var cities by remember { mutableStateOf(trip.cities) }
        // Cities live in their own state seeded from the trip and are written back into the trip
        // only at Save.
        if (cities.isNotEmpty()) Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.horizontalScroll(rememberScrollState()).fillMaxWidth()) {
            Text("Selected cities: ", modifier = Modifier.padding(end = 8.dp))
            cities.forEach { Row(modifier = Modifier.padding(end = 8.dp), verticalAlignment = Alignment.Top) {
                Row(modifier = Modifier.outline(OutlineStyle.Regular), verticalAlignment = Alignment.CenterVertically) {
                    Text("${it.display}, ${it.iso2}", modifier = Modifier.padding(start = 12.dp))
                    // Removes this city from the chosen list by equality.
                    IconButton(onClick = { cities -= it }) { Icon(Icons.Outlined.Close, "Remove ${it.display}, ${it.iso2}", tint = danger()) }
                }
            }}
        }
        // Each city chosen in the search is appended to the chosen list.
        CitySearch(context, enabled = !working, { cities += it })
        // give days without an id a temporary unique one
        trip = trip.copy(days = trip.days.toMutableList().apply { for (i in indices) if (this[i].id == -1 || this[i].id == 0) { this[i].id = dayID; dayID += 1 } }.toImmutableList())

        // days
        var days = trip.days
        // Each EditDay is keyed by day id so its remembered state follows its own day when another
        // day is removed. That is why days with id -1 or 0 were given a temporary id just above,
        // with the Day objects changed in place. An update replaces the day with the same id, and
        // delete filters it out. The other days keep their dayOf, so deleting Day 2 of 3 leaves
        // Days 1 and 3.
        for (day in trip.days) { key(day.id) { EditDay(context, { id, day -> days = trip.days.toMutableList().apply { for (i in indices) if (this[i].id == id) this[i] = day }.toImmutableList(); trip = trip.copy(days = days) },
            { id -> trip = trip.copy(days = trip.days.filter { it.id != id }) }, day, enabled = !working) } }

        // add day
        StyledButton(onClick = { days = trip.days.toMutableList(); days += Day(id = dayID, tripID = trip.id, dayOf = (trip.days.maxOfOrNull { it.dayOf } ?: 0) + 1, places = listOf(), travelTime = listOf()); trip = trip.copy(days = days.toImmutableList()); dayID += 1 }, buttonStyle = ButtonStyle.Bordered, enabled = !working, modifier = Modifier.fillMaxWidth()) {
            // The new day takes the next temporary id and a dayOf one past the highest, so with
            // days 1 to 3 it shows as Day 4.
            Text("Add new day")
        }
        HorizontalDivider(Modifier.padding(vertical = 8.dp))

        // save and cancel
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            // Marks the form busy before calling onSave. Only the setter passed to onSave can
            // clear it, so until the caller calls it, Save shows the loader.
            StyledButton(onClick = { working = true; onSave(trip.copy(cities = cities), images) { working = it } }, buttonStyle = ButtonStyle.Filled, enabled = !working, modifier = Modifier.fillMaxWidth(0.495f)) {
                if (working) LinearLoader()
                else Text("Save")
            }

            // Cancel stays enabled while saving and only opens the discard dialog.
            StyledButton(onClick = { confirmationDialog = true }, buttonStyle = ButtonStyle.Danger, modifier = Modifier.fillMaxWidth(0.9f)) {
                Text("Cancel")
            }
        }
    }
}

/**
 * Editor for one day's places. It remembers its own copy of init, so a later init from the parent
 * is not read again; every change goes up through update with the day's id.
 */
@Composable
fun EditDay(context: Context, update: (Int, Day) -> Unit, delete: (Int) -> Unit, init: Day, enabled: Boolean) {
    var day by remember { mutableStateOf(init) }
    // make sure the day has at least one place and every place has an id
    var places: List<Place> = day.places.toMutableList()
    // On every composition this ensures at least one blank place and gives places with id -1 or 0
    // a temporary id. So a day left with no places is saved with one empty place.
    if (places.isEmpty()){ places += Place(id = placeID, url = "", label = "", description = ""); placeID += 1 }
    for (i in places.indices) if (places[i].id == -1 || places[i].id == 0) { places[i].id = placeID; placeID += 1 }
    day = day.copy(places = places.toImmutableList())
    // Reports the day to the parent during composition. This is also how places added by Add site
    // reach the parent, because that button changes only local state.
    update(day.id, day)

    Column(Modifier.padding(vertical = 8.dp).outline(OutlineStyle.Regular)) {
        Column(Modifier.padding(12.dp)) {
            // day #
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // The number shown is dayOf, not the day's position in the list.
                Text("Day ${day.dayOf}", style = MaterialTheme.typography.titleMedium)

                // Hands the day id up; the parent drops that day, and its key removes this
                // composable along with its state.
                StyledButton(onClick = { delete(day.id) }, buttonStyle = ButtonStyle.Danger, enabled = enabled) {
                    Icon(Icons.Outlined.Close, "", tint = MaterialTheme.colorScheme.error)
                }
            }

            // places
            for (place in day.places) { key(place.id) { EditPlace(context, { id, place -> places = day.places.toMutableList().apply { for (i in indices) if (this[i].id == id) this[i] = place }.toImmutableList(); day = day.copy(places = places); update(day.id, day) },
                { id -> places = day.places.toMutableList().apply { removeAll { it.id == id } }.toImmutableList(); day = day.copy(places = places); update(day.id, day) }, enabled, place) } }

            // add
            StyledButton(onClick = { places = day.places.toMutableList(); places += Place(id = placeID, url = "", label = "", description = ""); day = day.copy(places = places.toImmutableList()); placeID += 1 }, buttonStyle = ButtonStyle.Bordered, enabled = enabled, modifier = Modifier.padding(top = 12.dp).fillMaxWidth()) {
                // Add site appends a blank place with the next temporary id to local state; the
                // update at the top of this function reports it on the following recomposition.
                Text("Add site", Modifier.padding(end = 16.dp))
            }
        }
    }
}

/**
 * Fields for one place. Each edit updates the remembered copy and reports it with its id, and
 * EditDay replaces the place with that id in its list.
 */
@Composable
fun EditPlace(context: Context, update: (Int, Place) -> Unit, delete: (Int) -> Unit, enabled: Boolean, init: Place) {
    var place by remember { mutableStateOf(init) }
    TextField(value = place.url, onValueChange = { place = place.copy(url = it); update(place.id, place) }, label = { Text("URL") }, enabled = enabled)

    // google maps / yelp parser
    if ((place.url.startsWith("https://maps.app.goo.gl/") || place.url.startsWith("https://yelp.to/") || place.url.startsWith("https://www.google.com/maps/")) && place.label.isEmpty() && place.description.isEmpty()) {
        // The Parse button appears only for Google Maps or Yelp share links, and only while label
        // and description are both empty, so typing in either field hides it.
        var parsing by remember { mutableStateOf(false) }
        val parse: Parse = viewModel()
        // On success the label takes the part of the title before the first " · ", so "Cafe ·
        // Paris" becomes "Cafe", and the description is copied as it is. On failure only the
        // loader stops. The URL is trimmed for parsing but stored untrimmed.
        StyledButton(onClick = { parsing = true; parse.parseURL(context, place.url.trim(), { place = place.copy(label = it.title.split(" · ")[0], description = it.description); update(place.id, place); parsing = false }, { parsing = false }) }, buttonStyle = ButtonStyle.Filled, modifier = Modifier.fillMaxWidth()) {
            if (parsing) LinearLoader()
            else Text("Parse")
        }
    }

    // optional title
    TextField(value = place.label, onValueChange = { place = place.copy(label = it); update(place.id, place) }, label = { Text("Label (if not parsed successfully)") }, enabled = enabled)

    // optional description
    TextField(value = place.description, onValueChange = { place = place.copy(description = it); update(place.id, place) }, label = { Text("Notes") }, multiline = true, enabled = enabled)

    // remove
    StyledButton(onClick = { delete(place.id) }, buttonStyle = ButtonStyle.Danger, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
        Text("Remove site")
    }
    HorizontalDivider(Modifier.padding(top = 12.dp))
}

/**
 * Horizontal strip of image thumbnails with remove buttons, plus a picker for adding more. images
 * is the full list the caller shows, so the ten-image limit counts existing photos and new picks
 * together.
 */
@Suppress("AssignedValueIsNeverRead")
@Composable
fun ImageSelector(images: List<Uri>, onAdd: (List<Uri>) -> Unit, onRemove: (Uri) -> Unit, enabled: Boolean) {
    var errorDialog by remember { mutableStateOf(false) }

    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetMultipleContents()) {
        // A pick that would exceed ten is rejected whole. With 8 images shown, picking 2 gives 10
        // and is added, while picking 3 adds none and opens the error dialog.
        if (images.size + it.size > 10) errorDialog = true
        else onAdd(it)
    }

    Row(modifier = Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        images.forEach { Box(contentAlignment = Alignment.TopStart) {
            AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.padding(4.dp).fillMaxHeight().width(160.dp).clip(RoundedCornerShape(8.dp)))
            IconButton(onClick = { onRemove(it) }, enabled = enabled) {
                Icon(Icons.Outlined.Close, "Remove image", modifier = Modifier.padding(4.dp).width(30.dp).height(30.dp).border(width = 1.dp, color = danger(), shape = ShapeDefaults.Small).padding(4.dp).clip(ShapeDefaults.Small), tint = danger())
            }
        } }
    }
    // Opens the system content picker filtered to any image MIME type, with multiple selection
    // allowed.
    StyledButton(onClick = { launcher.launch("image/*") }, buttonStyle = ButtonStyle.Bordered, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Add image")
            Icon(Icons.Outlined.AddPhotoAlternate, null, modifier = Modifier.padding(start = 8.dp))
        }
    }

    // Dismissing only closes the dialog; the rejected pick is not kept.
    if (errorDialog) Dialog(onDismissRequest = { errorDialog = false }) {
        Card(Modifier.fillMaxWidth().height(256.dp), RoundedCornerShape(16.dp)) {
            Column(verticalArrangement = Arrangement.Center, modifier = Modifier.padding(16.dp)) {
                Text("You can only upload up to 10 images per post ${images.size + (if (images.size == 1) 0 else 1)} / 10", style = MaterialTheme.typography.bodyLarge.copy(color = danger()))
            }
        }
    }
}

/**
 * Discard confirmation used by the close button, back and Cancel. Confirming runs onSubmit before
 * hiding the dialog; the dismiss button or a tap outside only hides it.
 */
@Composable
fun ConfirmationDialog(shouldShow: Boolean, setShouldShow: (Boolean) -> Unit, onSubmit: () -> Unit) {
    if (shouldShow) AlertDialog(
        onDismissRequest = { setShouldShow(false) },
        confirmButton = {
            TextButton(onClick = { onSubmit(); setShouldShow(false) }, shape = ShapeDefaults.Small, colors = textButtonColor(TextButtonStyle.Danger)) {
                Text("Discard changes")
            }
        },
        dismissButton = {
            TextButton(onClick = { setShouldShow(false) }, shape = ShapeDefaults.Small, colors = textButtonColor(TextButtonStyle.Regular)) {
                Text("Continue editing")
            }
        },
        title = {
            Text(text = "Cancel editing?")
        },
        text = {
            Text("You have unsaved changes. Discard and exit?")
        }
    )
}
