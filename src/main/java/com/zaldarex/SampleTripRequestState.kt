/*
 * Holds a trip request's state as a TripObj list, loading, or an error message; a `when` over it
 * must cover all three.
 */
package com.zaldarex

import com.zaldarex.wings.TripObj

sealed interface SampleTripRequestState {
    data class Success(val value: List<TripObj>): SampleTripRequestState
    data object Loading: SampleTripRequestState
    data class Error(val value: String): SampleTripRequestState
}
