/*
 * Builds the registration destination: RegistrationFlow goes back through the controller, and its
 * trailing callback refreshes the search view model.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zaldarex.access.RegistrationFlow
import com.zaldarex.search.SearchViewModel

/**
 * The same Context is handed both to RegistrationFlow and to the refresh call inside its trailing
 * lambda.
 */
fun registrationDestination(
    context: Context,
    navController: NavHostController,
    searchVm: SearchViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    RegistrationFlow(
        context = context,
        onClickBack = {
            navController.back()
        },
    ) {
        // refresh the model once registration is done.
        searchVm.refresh(context = context)
    }
}
