/*
 * Holds fixed-text composable lambdas, created once and reused as slot content for the profile's
 * edit button, field labels, and delete-account dialog.
 */
package com.zaldarex.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsProfileActivityKt {
    /**
     * The RowScope receiver lets this lambda fill a Material button's content slot, which lays its
     * children out in a row.
     */
    val editProfileLabel: @Composable RowScope.() -> Unit = { Text("Edit Profile") }

    /**
     * Without a receiver, these lambdas fit label slots such as text field labels.
     */
    val nameLabel: @Composable () -> Unit = { Text("Name") }

    val usernameLabel: @Composable () -> Unit = { Text("Username") }

    val linkLabel: @Composable () -> Unit = { Text("Link") }

    val bioLabel: @Composable () -> Unit = { Text("Bio") }

    val cancelEditLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }

    val deleteAccountLabel: @Composable RowScope.() -> Unit = { Text("Delete Account") }

    val confirmDeleteLabel: @Composable RowScope.() -> Unit = { Text("Confirm") }

    val cancelDeleteLabel: @Composable RowScope.() -> Unit = { Text("Cancel") }

    /**
     * The title and the body below make up the delete-account confirmation dialog.
     */
    val deleteAccountTitle: @Composable () -> Unit = { Text("Delete account") }

    val deleteAccountText: @Composable () -> Unit = {
        Text(
            "Are you sure you want to delete your account? " +
            "All trips owned by this account will also be " +
            "deleted. THIS PROCESS IS IRREVERSIBLE!"
        )
    }
}
