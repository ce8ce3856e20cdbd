package com.zaldarex.access

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class RequestConfirmPasswordFocusOnEnter(
    private val focusConfirmPassword: FocusRequester
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // 66 is Android's KEYCODE_ENTER, taken at key-up only. Enter is consumed once focus moves,
        // and other keys pass through.
        if (keyEvent.type != KeyEventType.KeyUp || keyEvent.nativeKeyEvent.keyCode != ENTER_KEY_CODE) return false
        focusConfirmPassword.requestFocus()
        return true
    }

    companion object {
        private const val ENTER_KEY_CODE: Int = 66
    }
}
