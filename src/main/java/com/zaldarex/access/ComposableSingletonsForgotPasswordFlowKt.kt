/*
 * Holds three parameterless composables that draw the fixed texts of a forgot-password flow; each
 * is a static @JvmField, read without a getter, with no state or inputs.
 */
package com.zaldarex.access

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each label is built once and shared.
 */
object ComposableSingletonsForgotPasswordFlowKt {
    @JvmField
    internal val forgotPasswordTitle: @Composable (() -> Unit) = {
        Text(
            text = "Forgot Password"
        )
    }

    @JvmField
    internal val emailLabel: @Composable (() -> Unit) = {
        Text(
            text = "Email"
        )
    }

    @JvmField
    internal val codeLabel: @Composable (() -> Unit) = {
        Text(
            text = "Code"
        )
    }
}
