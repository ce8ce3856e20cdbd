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
 * The suppression covers the underscore names.
 */
@Suppress("kotlin:S117")
object ComposableSingletonsAccessComponentsKt {

    @JvmField
    internal val lambda_1: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.AccountCircle,
            contentDescription = "Account"
        )
    }

    @JvmField
    internal val lambda_2: @Composable (() -> Unit) = {
        Text(
            text = "Profile"
        )
    }

    /**
     * A null description marks the icon as decorative, so accessibility services skip it.
     */
    @JvmField
    internal val lambda_3: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.Person,
            contentDescription = null
        )
    }

    /**
     * The label and lambda_5's icon both use danger(), so logout text and icon share one color.
     */
    @JvmField
    internal val lambda_4: @Composable (() -> Unit) = {
        Text(
            text = "Logout",
            color = danger()
        )
    }

    @JvmField
    internal val lambda_5: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ExitToApp,
            contentDescription = null,
            tint = danger()
        )
    }

    @JvmField
    internal val lambda_6: @Composable (() -> Unit) = {
        Text(
            text = "Login"
        )
    }

    @JvmField
    internal val lambda_7: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Login,
            contentDescription = null
        )
    }

    @JvmField
    internal val lambda_8: @Composable (() -> Unit) = {
        Text(
            text = "Sign Up"
        )
    }

    @JvmField
    internal val lambda_9: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.AppRegistration,
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver limits this to slots that supply a RowScope.
     */
    @JvmField
    internal val lambda_10: @Composable RowScope.() -> Unit = {
        Text(
            text = "Confirm"
        )
    }

    @JvmField
    internal val lambda_11: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel"
        )
    }

    /**
     * Same icon as lambda_5, but described and not tinted.
     */
    @JvmField
    internal val lambda_12: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ExitToApp,
            contentDescription = "Logout"
        )
    }

    @JvmField
    internal val lambda_13: @Composable (() -> Unit) = {
        Text(
            text = "Are you sure you want to logout?"
        )
    }
}
