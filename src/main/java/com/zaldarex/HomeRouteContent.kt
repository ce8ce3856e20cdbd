/*
 * Hosts the main App screen with the shared feed view model and bottom bar, and maps its three
 * callbacks to pushes of the trip, add-trip and agent routes.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class HomeRouteContent(
    private val context: Context,
    private val feedVm: FeedViewModel,
    private val bottomNav: @Composable () -> Unit,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        App(
            context = context,
            feedViewModel = feedVm,
            bottomNav = bottomNav,
            tripActivity = { navController.navigate(TripNav(it)) },
            addTripActivity = { navController.navigate(AddTripNav) },
            onAIAgent = { navController.navigate(AgentNav) }
        )
    }
}
