package com.zaldarex.access

import android.view.KeyEvent.KEYCODE_ENTER
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class RequestConfirmPasswordFocusOnEnter(
    private val focusConfirmPassword: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Enter is taken at key-up only, and consumed once focus moves. Other keys pass through.
        if (keyEvent.type != KeyEventType.KeyUp || keyEvent.nativeKeyEvent.keyCode != KEYCODE_ENTER) return false
        focusConfirmPassword.requestFocus()
        return true
    }
}
