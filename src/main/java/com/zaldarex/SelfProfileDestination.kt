/*
 * Builds the self-profile destination and maps SelfProfileScreen's callbacks to routes; the
 * resetSession path also refreshes the search view model before restarting at AppNav.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.search.SearchViewModel
import com.zaldarex.wings.TripObj

/**
 * bottomNav is passed through unchanged, so the caller decides which bar this screen shows.
 */
fun selfProfileDestination(
    context: Context,
    bottomNav: @Composable () -> Unit,
    navController: NavHostController,
    searchVm: SearchViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SelfProfileScreen(
        context = context,
        bottomNav = bottomNav,
        navBack = {
            navController.back()
        },
        navToTrip = { trip: TripObj ->
            navController.navigate(TripNav(trip))
        },
        forgotPassword = {
            navController.navigate(ForgotPasswordNav)
        },
        registration = {
            navController.navigate(RegistrationNav)
        },
        resetSession = {
            searchVm.refresh(context)
            navController.navigate(AppNav) {
                // clear the whole back stack.
                popUpTo(navController.graph.id) {
                    // Popping up to the graph's own id, inclusive, clears the back stack before
                    // AppNav is pushed, so back cannot return to screens from before the reset.
                    inclusive = true
                }
            }
        }
    )
}
