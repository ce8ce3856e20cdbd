package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.access.ForgotPasswordFlow

internal class ForgotPasswordRouteContent(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // popBackStack(LoginNav, false) pops back to the login entry and keeps it. If no LoginNav
        // entry is on the stack (sign-in from the Profile tab), back() leaves the flow instead.
        ForgotPasswordFlow(context,
            onClickBack = { navController.back() },
            onSuccess = { if (!navController.popBackStack(LoginNav, false)) navController.back() }
        )
    }
}
