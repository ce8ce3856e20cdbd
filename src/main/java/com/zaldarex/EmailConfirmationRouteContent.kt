/*
 * Shows the email confirmation screen for the uuid carried in the current route, and leaves it
 * through navController.back() when the screen's single callback fires.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.zaldarex.access.EmailConfirmation

internal class EmailConfirmationRouteContent(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Decoded from this entry's own arguments, so each entry keeps its own uuid.
        val uuid = backStackEntry.toRoute<EmailConfirmationNav>().uuid
        EmailConfirmation(context, uuid) { navController.back() }
    }
}
