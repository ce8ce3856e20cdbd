/*
 * A closed set of three stateless outline styles that a when expression can check exhaustively.
 */
package com.zaldarex.component

sealed interface OutlineStyle{
    data object Danger: OutlineStyle

    data object Regular: OutlineStyle

    data object Themed: OutlineStyle
}
