/*
 * Wraps the password field's FocusRequester as a suspend call that focuses it.
 */
package com.zaldarex.access

import androidx.compose.ui.focus.FocusRequester

class RequestPasswordFocus(
    private val focusPassword: FocusRequester
) {
    suspend operator fun invoke() {
        focusPassword.requestFocus()
    }
}
