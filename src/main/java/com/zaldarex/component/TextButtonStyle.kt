/*
 * Two markers that select the text color in textButtonColor.
 */
package com.zaldarex.component

sealed interface TextButtonStyle {
    data object Regular : TextButtonStyle

    data object Danger : TextButtonStyle
}
