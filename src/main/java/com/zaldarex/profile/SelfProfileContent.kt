/*
 * Shows the signed-in user's own profile by filling ViewProfile's extra slot with a header row,
 * and drives a menu sheet and a logout confirmation from two MutableState flags the caller owns.
 * Tapping the menu icon sets expanded, which shows a bottom sheet holding SelfProfileSheet, and
 * dismissing the sheet clears it. A tap on the sheet's row sets logoutDialog, which shows
 * LogoutDialog. That dialog's second callback clears the flag and calls logout on a
 * SessionViewModel.
 */
package com.zaldarex.profile

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zaldarex.access.LogoutDialog
import com.zaldarex.access.SessionViewModel
import com.zaldarex.access.currentUser
import com.zaldarex.wings.TripObj

/**
 * Pull-to-refresh content of the signed-in user's own profile: the profile view with a
 * header row holding the user name, a menu sheet and the logout confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxScope.SelfProfileContent(
    context: Context,
    vm: ProfileIDViewModel,
    tripActivity: (TripObj) -> Unit,
    onClickBack: () -> Unit,
    expanded: MutableState<Boolean>,
    logoutDialog: MutableState<Boolean>
) {
    Column {
        // ViewProfile and the header text both read currentUser, so the profile body and the name
        // above it come from the same object.
        ViewProfile(
            context = context,
            vm = vm,
            user = currentUser,
            tripActivity = tripActivity,
            onClickBack = onClickBack,
            extra = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        currentUser.details.name,
                        style = MaterialTheme.typography.headlineMedium
                    )
                    // The tap only sets expanded; the sheet below appears on the next
                    // recomposition that reads it.
                    Icon(
                        Icons.Filled.Menu,
                        contentDescription = null,
                        modifier = Modifier.clickable { expanded.value = true }
                    )

                    // This is remembered on every composition, outside the expanded check, so the
                    // sheet state keeps the same remember slot whether or not the sheet is shown.
                    val sheetState = rememberModalBottomSheetState()

                    if (expanded.value) {
                        // A dismissal reaches onDismissRequest, which clears expanded so the if
                        // stops composing the sheet.
                        ModalBottomSheet(
                            onDismissRequest = { expanded.value = false },
                            sheetState = sheetState
                        ) {
                            // Only logoutDialog is passed, so choosing the sheet's row leaves
                            // expanded unchanged.
                            SelfProfileSheet(
                                logoutDialog
                            )
                        }
                    }

                    // viewModel returns the instance already held by the current
                    // ViewModelStoreOwner, so the initializer runs only on first creation and
                    // later recompositions reuse that SessionViewModel.
                    val model = viewModel<SessionViewModel>(
                        factory = viewModelFactory {
                            initializer {
                                SessionViewModel(context, true)
                            }
                        }
                    )
                    // The dialog depends only on logoutDialog, not on whether the sheet is open.
                    if (logoutDialog.value) {
                        LogoutDialog(
                            { logoutDialog.value = false },
                            {
                                // The flag is cleared before logout runs, so the dialog is no
                                // longer composed after the next recomposition.
                                logoutDialog.value = false
                                model.logout(context)
                            }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Content of the menu sheet: one row that asks for the logout confirmation.
 */
@Composable
internal fun SelfProfileSheet(logoutDialog: MutableState<Boolean>) {
    // The clickable comes before padding, so the whole padded full-width row responds to a tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { logoutDialog.value = true }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Log out")
    }
}
