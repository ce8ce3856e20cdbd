/*
 * Builds the destination for a trip addressed by id: TripIDNav is decoded from the back stack
 * entry and only its id is passed to Trip.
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
 * toRoute rebuilds TripIDNav from the entry's arguments, so this lambda must be registered under
 * that route type; the other callbacks match the TripNav destination.
 */
fun tripIdDestination(
    context: Context,
    navController: NavHostController,
    shareTrip: (String, String) -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val data = backStackEntry.toRoute<TripIDNav>()

    Trip(
        context = context,
        tripId = data.id,
        onClickBack = {
            navController.back()
        },
        onClickProfile = {
            navController.navigate(route = ProfileIDNav(it))
        },
        onAIAgent = {
            navController.navigate(AgentNav)
        },
        onShare = shareTrip
    )
}
