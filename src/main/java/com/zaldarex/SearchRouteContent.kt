/*
 * Hosts the search screen with the shared search view model and bottom bar, and pushes a profile,
 * trip or agent route for each choice made there.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.search.SearchView
import com.zaldarex.search.SearchViewModel

internal class SearchRouteContent(
    private val context: Context,
    private val searchVm: SearchViewModel,
    private val bottomNav: @Composable () -> Unit,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SearchView(context, searchVm, bottomNav,
            viewProfile = { navController.navigate(ProfileNav(it)) },
            viewTrip = { navController.navigate(TripNav(it)) },
            onAIAgent = { navController.navigate(AgentNav) }
        )
    }
}
