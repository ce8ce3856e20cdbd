/*
 * Defines a private deep-link builder lambda that applies no settings when invoked.
 */
package com.zaldarex

import androidx.navigation.NavDeepLinkDslBuilder

private val NavHostDeepLink5: NavDeepLinkDslBuilder.() -> Unit = {}
