/*
 * Closed set of button appearances, so a when over it needs no else branch.
 */
package com.zaldarex.component

sealed interface ButtonStyle {
    data object Filled : ButtonStyle
    data object Bordered : ButtonStyle
    data object Danger : ButtonStyle
}
