/*
 * Lists three forgot-password stages; declaration order fixes their ordinals.
 */
package com.zaldarex.access

internal enum class ForgotPasswordState {
    SEARCH, CODE, PASSWORD
}
