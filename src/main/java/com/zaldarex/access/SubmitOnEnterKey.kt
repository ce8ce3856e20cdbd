package com.zaldarex.access

import android.view.KeyEvent.KEYCODE_ENTER
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

class SubmitOnEnterKey(
    private val onSubmit: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // Enter is taken at key-up only, so one press submits once. Other keys return false so they
        // stay unconsumed.
        if (keyEvent.type != KeyEventType.KeyUp || keyEvent.nativeKeyEvent.keyCode != KEYCODE_ENTER) return false
        onSubmit()
        return true
    }
}
