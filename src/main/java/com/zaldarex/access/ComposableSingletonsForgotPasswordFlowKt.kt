package com.zaldarex.access

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each label is built once and shared; the suppression covers the underscore names.
 */
@Suppress("kotlin:S117")
object ComposableSingletonsForgotPasswordFlowKt {
    @JvmField
    internal val lambda_1: @Composable (() -> Unit) = {
        Text(
            text = "Forgot Password"
        )
    }

    @JvmField
    internal val lambda_2: @Composable (() -> Unit) = {
        Text(
            text = "Email"
        )
    }

    @JvmField
    internal val lambda_3: @Composable (() -> Unit) = {
        Text(
            text = "Code"
        )
    }
}
