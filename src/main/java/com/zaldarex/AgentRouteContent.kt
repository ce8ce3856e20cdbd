/*
 * Shows the agent screen for this destination and turns its callbacks into navigation: back goes
 * through navController.back(), and a success result becomes the argument of a new trip route.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.agent.AgentView

internal class AgentRouteContent(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AgentView(context,
            onClickBack = { navController.back() },
            onSuccess = { navController.navigate(TripNav(it)) }
        )
    }
}
