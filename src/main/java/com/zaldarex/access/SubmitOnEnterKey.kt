package com.zaldarex.access

import androidx.compose.ui.input.key.KeyEvent

class SubmitOnEnterKey(
    private val onSubmit: () -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // 66 is Android's KEYCODE_ENTER. Other keys return false so they stay unconsumed.
        if (keyEvent.nativeKeyEvent.keyCode != ENTER_KEY_CODE) return false
        onSubmit()
        return true
    }

    companion object {
        private const val ENTER_KEY_CODE: Int = 66
    }
}
