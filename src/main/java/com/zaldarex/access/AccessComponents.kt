/*
 * Builds an account dropdown whose items depend on the session: a loader while
 * currentUserInitialized is false, account and logout entries when currentUser.id is positive, and
 * login and registration entries otherwise. Navigation is left to the caller's lambdas, and only
 * logout reaches the SessionViewModel, after LogoutDialog confirms it. Two remembered flags hold
 * the state: expanded shows or hides the menu, and logoutDialog shows the confirmation.
 * LogoutDialog keeps no state of its own and reports each choice through its callbacks, so the
 * menu decides when it closes.
 */
package com.zaldarex.access

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBox
import androidx.compose.material.icons.outlined.AddCircle
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zaldarex.access.ComposableSingletonsAccessComponentsKt.AccountCircleIcon
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.TextButtonStyle
import com.zaldarex.component.textButtonColor

@Composable
fun AccountMenu(
    context: Context,
    vm: SessionViewModel,
    sessionActivity: () -> Unit,
    navigateToRegistration: () -> Unit,
    navigateToLogin: () -> Unit,
) {
    // Represents whether the dropdown is expanded or not
    var expanded by remember { mutableStateOf(false) }
    // Set to true by the logout item, and back to false by either dialog button or by dismissing
    // the dialog.
    var logoutDialog by remember { mutableStateOf(false) }

    // Box to define its relation to the dropdown
    Box(
        // Aligns the button and the menu in the top-start direction
        contentAlignment = Alignment.TopStart
    ) {
        // Icon to open the menu
        IconButton(onClick = { expanded = !expanded }) { AccountCircleIcon() }
        // Tapping outside the menu calls onDismissRequest, which sets expanded to false instead of
        // toggling it.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Until the user state is initialized only a loader is shown, so no item can be picked
            // before it is known whether anyone is signed in.
            if (!currentUserInitialized) {
                Row(
                    modifier = Modifier
                        .width(112.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    LinearLoader()
                }
            } else {
                // An id above zero counts as signed in; an id of 0 or below falls through to the
                // login and registration items.
                if (currentUser.id > 0) {
                    // The logout item leaves expanded unchanged, so the menu stays open while this
                    // dialog is shown; confirming clears the flag before vm.logout runs, so the
                    // dialog closes on the same click.
                    if (logoutDialog) {
                        LogoutDialog(
                            onDismiss = { logoutDialog = false },
                            onConfirmation = {
                                logoutDialog = false
                                vm.logout(context)
                            }
                        )
                    }
                    // sessionActivity is passed directly as the click handler, and the menu stays
                    // expanded after the click.
                    DropdownMenuItem(
                        text = { Text("Compte") },
                        onClick = sessionActivity,
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Outlined.AccountBox,
                                contentDescription = null
                            )
                        }
                    )
                    // This item only raises the dialog flag; nothing is logged out until the
                    // dialog is confirmed.
                    DropdownMenuItem(
                        text = { Text("Déconnexion") },
                        onClick = { logoutDialog = true },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Outlined.Clear,
                                contentDescription = null
                            )
                        }
                    )
                } else {
                    // Login and registration only call the caller's navigation lambdas and leave
                    // expanded unchanged.
                    DropdownMenuItem(
                        text = { Text("Connexion") },
                        onClick = { navigateToLogin() },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Outlined.PlayArrow,
                                contentDescription = null
                            )
                        }
                    )
                    DropdownMenuItem(
                        text = { Text("Créer un compte") },
                        onClick = { navigateToRegistration() },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Outlined.AddCircle,
                                contentDescription = null
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Whether the dialog shows is decided by the caller composing it or not; a tap outside and the
 * cancel button both call onDismiss.
 */
@Composable
fun LogoutDialog(
    onDismiss: () -> Unit,
    onConfirmation: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onConfirmation() },
                shape = ShapeDefaults.Small,
                colors = textButtonColor(TextButtonStyle.Danger)
            ) {
                // The confirm button uses the Danger text style, while cancel uses Regular.
                Text("Déconnexion")
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                shape = ShapeDefaults.Small,
                colors = textButtonColor(TextButtonStyle.Regular)
            ) {
                Text("Annuler")
            }
        },
        icon = { AccountCircleIcon() },
        title = { Text("Êtes-vous sûr.e de vouloir vous déconnecter?") }
    )
}
