/*
 * Defines a private deep-link builder lambda whose body configures nothing.
 */
package com.zaldarex

import androidx.navigation.NavDeepLinkDslBuilder

private val NavHostDeepLink4: NavDeepLinkDslBuilder.() -> Unit = {}
