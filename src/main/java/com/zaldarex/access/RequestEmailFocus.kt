/*
 * Wraps the email field's FocusRequester as a suspend call that focuses it.
 */
package com.zaldarex.access

import androidx.compose.ui.focus.FocusRequester

class RequestEmailFocus(
    private val focusEmail: FocusRequester
) {
    suspend operator fun invoke() {
        focusEmail.requestFocus()
    }
}
