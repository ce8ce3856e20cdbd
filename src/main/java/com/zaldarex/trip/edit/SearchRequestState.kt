/*
 * Models a city search as loading, a list of parsed cities, or an error message.
 */
package com.zaldarex.trip.edit

import com.zaldarex.wings.ParsedCity

sealed interface SearchRequestState {
    data class Success(val value: List<ParsedCity>) : SearchRequestState
    data class Error(val value: String) : SearchRequestState
    data object Loading : SearchRequestState
}
