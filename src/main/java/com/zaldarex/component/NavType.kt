/*
 * Two navigation kinds, back and close, paired with actions in Navigation.
 */
package com.zaldarex.component

enum class NavType {
    Back,
    Close
}
