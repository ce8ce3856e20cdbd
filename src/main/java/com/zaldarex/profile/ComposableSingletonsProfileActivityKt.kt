package com.zaldarex.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda is created once with the object, so every caller receives the same instance.
 */
object ComposableSingletonsProfileActivityKt {
    /**
     * RowScope receivers fit Row-based slots such as button content; plain lambdas fit label and
     * title slots.
     */
    val lambda1: @Composable RowScope.() -> Unit = { Text("Edit Profile") }

    val lambda2: @Composable () -> Unit = { Text("Name") }

    val lambda3: @Composable () -> Unit = { Text("Username") }

    val lambda4: @Composable () -> Unit = { Text("Link") }

    val lambda5: @Composable () -> Unit = { Text("Bio") }

    val lambda6: @Composable RowScope.() -> Unit = { Text("Cancel") }

    val lambda7: @Composable RowScope.() -> Unit = { Text("Delete Account") }

    val lambda8: @Composable RowScope.() -> Unit = { Text("Confirm") }

    val lambda9: @Composable RowScope.() -> Unit = { Text("Cancel") }

    val lambda10: @Composable () -> Unit = { Text("Delete account") }

    val lambda11: @Composable () -> Unit = {
        Text(
            "Are you sure you want to delete your account? " +
            "All trips owned by this account will also be " +
            "deleted. THIS PROCESS IS IRREVERSIBLE!"
        )
    }
}
