/*
 * Builds the destination for a trip carried whole in the route: the TripObj is decoded from the
 * back stack entry and handed to Trip.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.zaldarex.trip.Trip

/**
 * shareTrip is passed through as onShare unchanged; the profile callback's argument becomes a
 * ProfileIDNav route.
 */
fun tripDestination(
    context: Context,
    navController: NavHostController,
    shareTrip: (String, String) -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val data = backStackEntry.toRoute<TripNav>()

    Trip(
        context = context,
        tripObj = data.tripObj,
        onClickBack = {
            navController.back()
        },
        onClickProfile = {
            navController.navigate(route = ProfileIDNav(it))
        },
        onAIAgent = {
            navController.navigate(AgentNav)
        },
        onShare = shareTrip,
    )
}
