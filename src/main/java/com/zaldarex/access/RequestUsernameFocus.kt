/*
 * Wraps the username field's FocusRequester as a suspend call that focuses it.
 */
package com.zaldarex.access

import androidx.compose.ui.focus.FocusRequester

class RequestUsernameFocus(
    private val focusUsername: FocusRequester
) {
    suspend operator fun invoke() {
        focusUsername.requestFocus()
    }
}
