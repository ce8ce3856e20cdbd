/*
 * Shows the profile for the id in the ProfileIDNav route, with back handled by
 * navController.back() and trips opening as new trip routes above it.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.zaldarex.profile.Profile

internal class ProfileIdRouteContent(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Read from this entry's arguments, so stacked profile entries each keep their own id.
        val id = backStackEntry.toRoute<ProfileIDNav>().id
        Profile(context, id,
            onClickBack = { navController.back() },
            tripActivity = { navController.navigate(TripNav(it)) }
        )
    }
}
