/*
 * Builds the bottom bar: one NavigationBarItem per top-level route, selected from the current back
 * stack entry, with tab switches that save and restore each tab's state.
 */
package com.zaldarex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

fun bottomNavRowContent(
    navController: NavHostController,
    topLevelRoutes: List<TopLevelRoute<out Any>>,
): @Composable RowScope.() -> Unit = {
    val currentDestination = navController.currentBackStackEntryAsState().value?.destination

    topLevelRoutes.forEach { topLevelRoute ->
        NavigationBarItem(
            selected = currentDestination?.hierarchy?.any {
                // Compares route classes across the whole destination hierarchy, so a screen
                // nested below a tab's route still selects that tab.
                it.hasRoute(topLevelRoute.route::class)
            } == true,

            onClick = {
                navController.navigate(topLevelRoute.route) {
                    // Pops back to the graph's start destination first, so repeated tab switches
                    // do not pile up on the back stack.
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    // Avoids a duplicate entry when the current tab is tapped again; restoreState
                    // brings back the state saved when that tab was popped.
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = {
                Icon(
                    imageVector = topLevelRoute.icon,
                    contentDescription = topLevelRoute.name
                )
            }
        )
    }
}
