/*
 * Builds a centre-aligned Material 3 top bar with caller-supplied title and actions (empty by
 * default) and an optional navigation button. Two helpers map the button's NavType to an icon and
 * to its accessibility description. A null behavior passes no scroll behaviour, so the bar does
 * not react to scrolling.
 */
package com.zaldarex.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable

@Composable
fun AppBar(
    title: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit =
        {},
    behavior: TopAppBarScrollBehavior? = null,
    navigation: Navigation? = null,
) {
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors()

    CenterAlignedTopAppBar(
        title = title,
        navigationIcon = {
            if (navigation != null) {
                // When navigation is null this slot draws nothing; otherwise a click runs
                // navigation.action.
                IconButton(
                    onClick = navigation.action
                ) {
                    Icon(
                        imageVector = getNavIcon(navigation.type),
                        contentDescription = getNavDescription(navigation.type)
                    )
                }
            }
        },
        actions = actions,
        colors = colors,
        scrollBehavior = behavior
    )
}

// Helper functions
internal fun getNavDescription(navType: NavType): String {
    // This when has no else branch, so adding a NavType value breaks compilation here and in
    // getNavIcon until both map it.
    return when (navType) {
        NavType.Back -> "Back"
        NavType.Close -> "Close"
    }
}

internal fun getNavIcon(navType: NavType) = when (navType) {
    // The AutoMirrored arrow flips direction in right-to-left layouts.
    NavType.Back -> Icons.AutoMirrored.Filled.ArrowBack
    NavType.Close -> Icons.Filled.Close
}
