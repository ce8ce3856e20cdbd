/*
 * Wraps the bio field's FocusRequester as a suspend call that focuses it.
 */
package com.zaldarex.access

import androidx.compose.ui.focus.FocusRequester

class RequestBioFocus(
    private val focusBio: FocusRequester
) {
    suspend operator fun invoke() {
        focusBio.requestFocus()
    }
}
