/*
 * Renders Material 3 buttons whose colors come from a style value rather than raw colors.
 * StyledButton maps each ButtonStyle case to one of three color builders and passes the result to
 * Button with a small shape and no border. textButtonColor serves TextButtonStyle the same way for
 * text buttons. Every builder picks its dark or light palette entries from isSystemInDarkTheme,
 * the system dark-mode setting, independent of the colorScheme MaterialTheme was given, so each
 * state's colors stay tied to that setting.
 */
package com.zaldarex.component

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zaldarex.ui.theme.danger
import com.zaldarex.ui.theme.onPrimary
import com.zaldarex.ui.theme.onSurfaceVariant
import com.zaldarex.ui.theme.primary
import com.zaldarex.ui.theme.surfaceBrightDark
import com.zaldarex.ui.theme.surfaceBrightLight
import com.zaldarex.ui.theme.surfaceDimDark
import com.zaldarex.ui.theme.surfaceDimLight
import com.zaldarex.ui.theme.surfaceVariantDark
import com.zaldarex.ui.theme.surfaceVariantLight

/**
 * Callers choose only a ButtonStyle; shape and border are fixed here, so no call site can change
 * them.
 */
@Composable
fun StyledButton(
    onClick: () -> Unit,
    buttonStyle: ButtonStyle,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    val shape = ShapeDefaults.Small
    // Each style case calls its own builder during composition, so theme changes take effect on
    // the next recomposition.
    val colors =
        when (buttonStyle) {
            is ButtonStyle.Filled -> filledButtonColor()
            is ButtonStyle.Bordered -> borderedButtonColor()
            is ButtonStyle.Danger -> dangerButtonColor()
        }

    // With border = null, the Bordered style draws no outline and differs from the others only by
    // its colors.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        border = null,
        contentPadding = contentPadding,
        content = content,
    )
}

/**
 * The disabled container reuses the surface-variant colors that the bordered and danger styles use
 * when enabled, so a disabled filled button looks like an enabled bordered one apart from its
 * content color.
 */
@Composable
fun filledButtonColor(): ButtonColors =
    ButtonColors(
        containerColor = primary(),
        contentColor = onPrimary(),
        disabledContainerColor =
            if (isSystemInDarkTheme()) {
                surfaceVariantDark
            } else {
                surfaceVariantLight
            },
        disabledContentColor = onSurfaceVariant(),
    )

/**
 * Matches the danger colors in every state except the enabled content color, onSurfaceVariant
 * instead of danger.
 */
@Composable
fun borderedButtonColor(): ButtonColors =
    ButtonColors(
        containerColor =
            if (isSystemInDarkTheme()) {
                surfaceVariantDark
            } else {
                surfaceVariantLight
            },
        contentColor = onSurfaceVariant(),
        disabledContainerColor =
            if (isSystemInDarkTheme()) {
                surfaceDimDark
            } else {
                surfaceDimLight
            },
        disabledContentColor =
            if (isSystemInDarkTheme()) {
                surfaceBrightDark
            } else {
                surfaceBrightLight
            },
    )

/**
 * The danger red shows only while enabled; when disabled it uses the same dim and bright surfaces
 * as the bordered style.
 */
@Composable
fun dangerButtonColor(): ButtonColors =
    ButtonColors(
        containerColor =
            if (isSystemInDarkTheme()) {
                surfaceVariantDark
            } else {
                surfaceVariantLight
            },
        contentColor = danger(),
        disabledContainerColor =
            if (isSystemInDarkTheme()) {
                surfaceDimDark
            } else {
                surfaceDimLight
            },
        disabledContentColor =
            if (isSystemInDarkTheme()) {
                surfaceBrightDark
            } else {
                surfaceBrightLight
            },
    )

/**
 * The container is the background color in both states, so the button blends into the screen and
 * only the content color shows its state; for example, Danger gives danger() text when enabled and
 * the bright surface text when disabled.
 */
@Composable
fun textButtonColor(style: TextButtonStyle): ButtonColors =
    ButtonColors(
        containerColor = MaterialTheme.colorScheme.background,
        contentColor =
            when (style) {
                is TextButtonStyle.Regular -> onSurfaceVariant()
                is TextButtonStyle.Danger -> danger()
            },
        disabledContainerColor = MaterialTheme.colorScheme.background,
        disabledContentColor =
            if (isSystemInDarkTheme()) {
                surfaceBrightDark
            } else {
                surfaceBrightLight
            },
    )
