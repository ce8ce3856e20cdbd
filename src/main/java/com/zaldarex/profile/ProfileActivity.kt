/*
 * Compose screens that show a user's profile. Each screen gets the user its own way: by username,
 * by numeric id, from a UserObj already in hand, or for the signed-in user. The three Profile
 * overloads then pass the user to ViewProfile. ViewProfile switches between a read view and an
 * edit form, using state it keeps locally. Saving sends the edited details through vm.update and
 * writes the returned user into the shared currentUser. Deleting the account goes through
 * ConfirmationDialog, which resets currentUser to dummyUser before running the back action.
 */
package com.zaldarex.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zaldarex.access.currentUser
import com.zaldarex.access.dummyUser
import com.zaldarex.component.AppBar
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.ClickableText
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.Navigation
import com.zaldarex.component.NavType
import com.zaldarex.component.Screen
import com.zaldarex.component.ScreenError
import com.zaldarex.component.ScreenLoader
import com.zaldarex.component.StyledButton
import com.zaldarex.component.TextButtonStyle
import com.zaldarex.component.TextField
import com.zaldarex.component.textButtonColor
import com.zaldarex.trip.TripStaticFeed
import com.zaldarex.wings.TripObj
import com.zaldarex.wings.UserObj
import com.zaldarex.wings.UserRelation

/**
 * This spacing is used twice in ViewProfile: once as the outer padding of the read and edit
 * columns, and again around each item in the read view.
 */
private val constPadding = 8.dp

@Composable
fun Profile(
  context: Context,
  username: String,
  onClickBack: () -> Unit,
  tripActivity: (TripObj) -> Unit
) {
  // viewModel only runs this factory when the current ViewModelStoreOwner has no
  // ProfileUsernameViewModel yet. So the username given on the first composition is the one that
  // is loaded.
  val vm: ProfileUsernameViewModel = viewModel(
    factory = viewModelFactory {
      initializer { ProfileUsernameViewModel(context, username) }
    }
  )

  // The title stays empty until the load succeeds, and then shows the user's display name.
  Screen(topBar = { scrollBehavior ->
    AppBar(
      title = {
        val state = vm.uiState
        if (state is UserRequestState.Success) Text(state.value.details.name)
      },
      behavior = scrollBehavior,
      navigation = Navigation(type = NavType.Back, action = onClickBack)
    )
  }) {
    // Unlike the id-based overload, this variant does not wrap the profile in pull-to-refresh.
    when (val uiState = vm.uiState) {
      is UserRequestState.Success -> ViewProfile(context, vm, uiState.value, tripActivity, onClickBack)
      is UserRequestState.Error -> ScreenError()
      is UserRequestState.Loading -> ScreenLoader()
    }
  }
}

@Composable
fun Profile(
  context: Context,
  id: Int,
  onClickBack: () -> Unit,
  tripActivity: (TripObj) -> Unit
) {
  val vm: ProfileIDViewModel = viewModel(
    factory = viewModelFactory {
      initializer { ProfileIDViewModel(context, id) }
    }
  )

  Screen(topBar = { scrollBehavior ->
    AppBar(
      title = {
        val state = vm.uiState
        if (state is UserRequestState.Success) Text(state.value.details.name)
      },
      behavior = scrollBehavior,
      navigation = Navigation(type = NavType.Back, action = onClickBack)
    )
  }) {
    when (val uiState = vm.uiState) {
      is UserRequestState.Success -> {
        // The flag is set before vm.refresh is called and cleared only by its completion callback,
        // so the spinner stays visible for the whole request.
        val refreshing = remember { mutableStateOf(false) }
        PullToRefreshBox(
          isRefreshing = refreshing.value,
          onRefresh = {
            refreshing.value = true
            vm.refresh(context) { refreshing.value = false }
          }
        ) {
          ViewProfile(context, vm, uiState.value, tripActivity, onClickBack)
        }
      }
      is UserRequestState.Error -> ScreenError()
      is UserRequestState.Loading -> ScreenLoader()
    }
  }
}

@Composable
fun Profile(
  context: Context,
  user: UserObj,
  onClickBack: () -> Unit,
  tripActivity: (TripObj) -> Unit
) {
  // The state is seeded once from user, without a key, so a different user passed on recomposition
  // is ignored. Only the refresh callback replaces it.
  val viewUser = remember { mutableStateOf(user) }
  // No factory is needed here because this view model takes no constructor arguments. The user id
  // is supplied on each refresh instead.
  val vm: ProfileNoInitViewModel = viewModel()

  Screen(topBar = { scrollBehavior ->
    AppBar(
      title = { Text(viewUser.value.details.name) },
      behavior = scrollBehavior,
      navigation = Navigation(type = NavType.Back, action = onClickBack)
    )
  }) {
    val refreshing = remember { mutableStateOf(false) }
    PullToRefreshBox(
      isRefreshing = refreshing.value,
      onRefresh = {
        refreshing.value = true
        vm.refresh(context, viewUser.value.id) {
          // Replacing viewUser hands ViewProfile a new user. Because ViewProfile's profile state
          // is keyed on user, this re-seeds it.
          viewUser.value = it
          refreshing.value = false
        }
      }
    ) {
      ViewProfile(context, vm, viewUser.value, tripActivity, onClickBack)
    }
  }
}

@Composable
fun SelfProfile(
  context: Context, bottomNav: @Composable () -> Unit, tripActivity: (TripObj) -> Unit, onClickBack: () -> Unit
) {
  // The id is read from currentUser when the view model is first created for this owner.
  val vm: ProfileIDViewModel = viewModel(factory = viewModelFactory { initializer { ProfileIDViewModel(context, currentUser.id) } })
  // These two flags are not used in this function; they are created here and passed into
  // SelfProfileContent.
  val expanded = remember { mutableStateOf(false) }
  val logoutDialog = remember { mutableStateOf(false) }

  Screen(bottomBar = bottomNav) {
    val refreshing = remember { mutableStateOf(false) }
    PullToRefreshBox(
      isRefreshing = refreshing.value,
      onRefresh = {
        refreshing.value = true
        vm.refresh(context) { refreshing.value = false }
      }
    ) {
      SelfProfileContent(context, vm, tripActivity, onClickBack, expanded, logoutDialog)
    }
  }
}

/**
 * Renders one user, either read-only or as an edit form. The optional extra content is drawn at
 * the top of the read view, above the username.
 */
@Composable
fun ViewProfile(
  context: Context,
  vm: ProfileViewModel,
  user: UserObj,
  tripActivity: (TripObj) -> Unit,
  onClickBack: () -> Unit,
  extra: @Composable (() -> Unit)? = null
) {
  // This flag decides which branch of the when below is composed. Leaving the edit branch drops
  // its remembered state.
  val editing = remember { mutableStateOf(false) }
  // This is seeded from user, and again whenever a refresh brings a different user. The edit
  // fields write into it until Save.
  val profile = remember(user) { mutableStateOf(user) }
  // following drives both the button label and which call, follow or unfollow, a tap makes.
  val following = remember { mutableStateOf(false) }
  val relationRequested = remember { mutableStateOf(false) }

  // The relation request runs during composition. Setting the flag right afterwards stops later
  // recompositions from sending it again.
  if (!relationRequested.value) {
    // following becomes true only when the returned relation is FOLLOWED. On failure the callback
    // is empty and following stays false.
    vm.getRelation(context, user.details, { relation -> following.value = relation == UserRelation.FOLLOWED }, {})
    relationRequested.value = true
  }

  when (editing.value) {
    false -> {
      Column(
        modifier = Modifier
          .verticalScroll(rememberScrollState())
          .padding(constPadding),
        horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top
      ) {
        extra?.invoke()

        val padModifier = Modifier.padding(constPadding)
        Text("@"+profile.value.details.username, modifier = padModifier, style = MaterialTheme.typography.titleMedium)

        val uriHandler = LocalUriHandler.current
        // If the URI handler rejects the link with IllegalArgumentException, the tap does nothing.
        ClickableText(
          text = profile.value.details.link,
          onClick = { try { uriHandler.openUri(profile.value.details.link) } catch (_: IllegalArgumentException) {} },
          modifier = padModifier,
          style = MaterialTheme.typography.bodyLarge
        )
        Text(
          text = profile.value.details.bio,
          modifier = padModifier,
          style = MaterialTheme.typography.bodyLarge
        )

        // The cases are checked in order. The viewer's own profile gets an Edit button. Any other
        // viewer with an id above zero gets Follow/Following. An id of zero or below gets no
        // button at all.
        when {
          currentUser.id == profile.value.details.id -> {
            StyledButton(onClick = { editing.value = true }, buttonStyle = ButtonStyle.Bordered, modifier = padModifier.fillMaxWidth()) {
              Icon(Icons.Filled.Edit, "Edit")
            }
          }
          currentUser.id > 0 -> {
            StyledButton(
              onClick = {
                when (following.value) {
                  // The flag is flipped straight after the call starts, so the button updates
                  // before the server replies. The failure callback restores the previous value.
                  // For example, if following is true, unfollow is sent, the flag becomes false,
                  // and it returns to true if the call fails.
                  true -> vm.unfollow(context, profile.value.details, {}, { following.value = true })
                  false -> vm.follow(context, profile.value.details, {}, { following.value = false })
                }; following.value = !following.value
              },
              buttonStyle = if (following.value) ButtonStyle.Bordered else ButtonStyle.Filled,
              modifier = padModifier.fillMaxWidth()
            ) {
              Text(if (following.value) "Following" else "Follow")
            }
          }
        }

        // Trips are sorted newest-created first, and ties are broken by the most recent
        // lastUpdated. If trips is null, no feed is drawn.
        profile.value.trips
          ?.sortedWith(compareByDescending<TripObj> { it.timeCreated }.thenByDescending { it.lastUpdated })
          ?.let { sortedTrips -> TripStaticFeed(sortedTrips, tripActivity) }
      }
    }
    true -> {
      // While loading is true, the text fields and the Save and Delete buttons are disabled.
      val loading = remember { mutableStateOf(false) }
      val deleteAccount = remember { mutableStateOf(false) }
      // This snapshot is taken when the edit branch enters composition. Leaving edit mode forgets
      // it, so each new edit session captures the profile as it is at that moment.
      val unedited = remember { profile.value }

      Column(
        modifier = Modifier
          .verticalScroll(rememberScrollState())
          .padding(constPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Each keystroke builds a new UserObj with copied details rather than changing the old
        // one. Assigning it to profile.value is what triggers recomposition.
        TextField(
          profile.value.details.name,
          { profile.value = profile.value.copy(details = profile.value.details.copy(name = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !loading.value,
          label = { Text("Name") }
        )
        TextField(
          profile.value.details.username,
          { profile.value = profile.value.copy(details = profile.value.details.copy(username = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !loading.value,
          label = { Text("Username") }
        )
        TextField(
          profile.value.details.link,
          { profile.value = profile.value.copy(details = profile.value.details.copy(link = it)) },
          modifier = Modifier.fillMaxWidth(),
          enabled = !loading.value,
          label = { Text("Website") }
        )
        TextField(
          profile.value.details.bio,
          { profile.value = profile.value.copy(details = profile.value.details.copy(bio = it)) },
          modifier = Modifier.fillMaxWidth(),
          multiline = true,
          enabled = !loading.value,
          label = { Text("Bio") }
        )

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceBetween) {
          // On success, the returned user replaces both the local profile and the global
          // currentUser, and edit mode closes. On failure only loading is cleared, so the typed
          // edits stay in the form.
          StyledButton(
            onClick = {
              loading.value = true
              vm.update(
                context, profile.value.details,
                { loading.value = false; profile.value = it; currentUser = it; editing.value = false },
                { loading.value = false }
              )
            },
            buttonStyle = ButtonStyle.Filled, enabled = !loading.value
          ) {
            // While the update is in flight, the button shows a loader instead of its label.
            if (loading.value) LinearLoader() else Text("Save")
          }
          // This leaves edit mode and puts back the profile as it was when editing began.
          StyledButton(onClick = { profile.value = unedited; editing.value = false }, buttonStyle = ButtonStyle.Bordered) {
            Text("Cancel")
          }
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))

        // This button only opens the confirmation dialog; deletion itself starts from the dialog's
        // confirm button.
        StyledButton(onClick = { deleteAccount.value = true }, buttonStyle = ButtonStyle.Danger, modifier = Modifier.fillMaxWidth(), enabled = !loading.value) {
          Text("Delete Account")
        }

        // The request uses user.details, the user passed in, not the edited profile. On success,
        // currentUser is reset to dummyUser before navigating back. Failure is ignored.
        ConfirmationDialog(shouldShow = deleteAccount.value, setShouldShow = { deleteAccount.value = it }, onSubmit = {
          vm.delete(
            context, user.details,
            { currentUser = dummyUser; onClickBack() },
            {}
          )
        })
      }
    }
  }
}

/**
 * The caller owns the visibility state. Confirm runs onSubmit and then hides the dialog. Cancel,
 * or a dismiss request such as tapping outside, only hides it.
 */
@Composable
fun ConfirmationDialog(shouldShow: Boolean, setShouldShow: (Boolean) -> Unit, onSubmit: () -> Unit) {
  if (shouldShow) {
    AlertDialog(
      onDismissRequest = { setShouldShow(false) },
      confirmButton = {
        TextButton(onClick = { onSubmit(); setShouldShow(false) }, shape = ShapeDefaults.Small, colors = textButtonColor(TextButtonStyle.Danger)) {
          Text("Delete")
        }
      },
      dismissButton = {
        TextButton(onClick = { setShouldShow(false) }, shape = ShapeDefaults.Small, colors = textButtonColor(TextButtonStyle.Regular)) {
          Text("Cancel")
        }
      },
      title = {
        Text("Delete Account")
      },
      text = {
        Text("Are you sure you want to delete your account?")
      }
    )
  }
}
