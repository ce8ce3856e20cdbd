package com.zaldarex.access

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class SubmitOnEnterKey2(
    private val onSubmit: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // 66 is Android's KEYCODE_ENTER, taken at key-up only so one press submits once. Other keys
        // return false so they stay unconsumed.
        if (keyEvent.type != KeyEventType.KeyUp || keyEvent.nativeKeyEvent.keyCode != ENTER_KEY_CODE) return false
        onSubmit()
        return true
    }

    companion object {
        private const val ENTER_KEY_CODE: Int = 66
    }
}
