/*
 * Shows the profile for the user value in the ProfileNav route, with back handled by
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

internal class ProfileUserRouteContent(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Decoded from this entry's route arguments, so each profile entry keeps its own user.
        val user = backStackEntry.toRoute<ProfileNav>().user
        Profile(context, user,
            onClickBack = { navController.back() },
            tripActivity = { navController.navigate(TripNav(it)) }
        )
    }
}
