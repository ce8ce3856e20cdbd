package com.zaldarex

import androidx.navigation.NavDeepLinkDslBuilder

// empty deep link builder
private val NOOP: NavDeepLinkDslBuilder.() -> Unit = { }
