package com.zaldarex

import kotlinx.serialization.Serializable

//Routing
@Serializable
object SelfProfileNav
