/*
 * Represents a trip fetch as one of three outcomes: the loaded trip, error text, or still loading.
 */
package com.zaldarex.trip

import com.zaldarex.wings.TripObj

sealed interface TripRequestState {
    data class Success(val value: TripObj): TripRequestState
    data class Error(val value: String): TripRequestState
    data object Loading: TripRequestState
}
