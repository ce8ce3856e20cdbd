/*
 * Fetches one trip by id as soon as the view model is created and exposes the outcome as Compose
 * state, which starts at Loading.
 */
package com.zaldarex.trip

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import kotlinx.coroutines.launch

class TripViewModel(context: Context, private val id: Int) : ViewModel() {
    /**
     * The setter is private, so only the init fetch changes it, and each change triggers
     * recomposition in readers.
     */
    var uiState: TripRequestState by mutableStateOf(TripRequestState.Loading); private set

    init { viewModelScope.launch {
            try { uiState = TripRequestState.Success(API(context).retrofitService.getTrip(id)) }
            catch (err: Exception) { uiState = TripRequestState.Error(err.toString()) } }
    }
}
