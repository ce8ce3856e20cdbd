/*
 * Wires the login flow to navigation: forgot password and registration are pushed on top of login,
 * and success replaces the whole stack with the app route.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.access.LoginFlow
import com.zaldarex.search.SearchViewModel

internal class LoginRouteContent(
    private val context: Context,
    private val navController: NavHostController,
    private val searchVm: SearchViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LoginFlow(context,
            onClickForgotPassword = { navController.navigate(ForgotPasswordNav) },
            onClickRegistration = { navController.navigate(RegistrationNav) },
            onClickBack = { navController.back() },
            onSuccess = {
                navController.navigate(AppNav) {
                    // Runs inside the NavOptions builder, so the search data refreshes before the
                    // switch to the app route.
                    searchVm.refresh(context)
                    // Popping up to the graph itself, inclusive, empties the back stack, so back
                    // from the app route cannot return to login.
                    popUpTo(navController.graph.id) { inclusive = true }
                }
            }
        )
    }
}
