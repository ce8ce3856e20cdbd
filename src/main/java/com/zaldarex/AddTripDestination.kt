/*
 * Builds the add-trip screen's destination content and maps each AddTrip callback to a navigation
 * call on the given controller.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.trip.edit.AddTrip
import com.zaldarex.wings.TripObj

/**
 * The returned lambda ignores its back stack entry; a TripObj that AddTrip reports is wrapped in
 * TripNav and navigated to.
 */
fun addTripDestination(
    context: Context,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AddTrip(
        context = context,
        onClickBack = {
            navController.back()
        },
        onAIAgent = {
            navController.navigate(AgentNav)
        },
        tripActivity = { trip: TripObj ->
            navController.navigate(TripNav(tripObj = trip))
        }
    )
}
