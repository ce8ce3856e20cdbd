/*
 * Supplies fixed composable lambdas for the access screens: text labels, Material icons, and the
 * icon and title text for a logout confirmation. Each val is a @JvmField on a singleton object, so
 * it is exposed as a static field and read without a getter. None takes parameters or holds state,
 * so the same instance draws the same content in every composition.
 */
package com.zaldarex.access

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ExitToApp
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.outlined.AppRegistration
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zaldarex.ui.theme.danger

/**
 * Each val is built once when the object initializes, so all callers share one lambda instance.
 */
object ComposableSingletonsAccessComponentsKt {

    /**
     * The non-null contentDescription makes accessibility services announce this icon, while icons
     * given null are treated as decorative.
     */
    @JvmField
    internal val AccountCircleIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.AccountCircle,
            contentDescription = "Account"
        )
    }

    @JvmField
    internal val profileLabel: @Composable (() -> Unit) = {
        Text(
            text = "Profile"
        )
    }

    /**
     * A null description marks this icon as decorative, so screen readers skip it.
     */
    @JvmField
    internal val profileIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.Person,
            contentDescription = null
        )
    }

    /**
     * This label and logoutIcon both use danger(), so logout text and icon share one color.
     */
    @JvmField
    internal val logoutLabel: @Composable (() -> Unit) = {
        Text(
            text = "Logout",
            color = danger()
        )
    }

    /**
     * The tint overrides Icon's default tint, which would otherwise be the surrounding
     * LocalContentColor.
     */
    @JvmField
    internal val logoutIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ExitToApp,
            contentDescription = null,
            tint = danger()
        )
    }

    @JvmField
    internal val loginLabel: @Composable (() -> Unit) = {
        Text(
            text = "Login"
        )
    }

    @JvmField
    internal val loginIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Login,
            contentDescription = null
        )
    }

    @JvmField
    internal val signUpLabel: @Composable (() -> Unit) = {
        Text(
            text = "Sign Up"
        )
    }

    @JvmField
    internal val signUpIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.AppRegistration,
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver matches the content parameter type of Material3 buttons, so this
     * lambda can be passed there directly; the body never uses the receiver.
     */
    @JvmField
    internal val confirmLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Confirm"
        )
    }

    /**
     * This uses the same RowScope receiver type as confirmLabel, so it fits the same button
     * content slots.
     */
    @JvmField
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel"
        )
    }

    /**
     * Same icon as logoutIcon, but described and not tinted.
     */
    @JvmField
    internal val logoutDialogIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ExitToApp,
            contentDescription = "Logout"
        )
    }

    /**
     * No color argument is given, so the title uses the ambient text color rather than danger().
     */
    @JvmField
    internal val logoutDialogTitle: @Composable (() -> Unit) = {
        Text(
            text = "Are you sure you want to logout?"
        )
    }
}
