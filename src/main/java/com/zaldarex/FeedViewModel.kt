/*
 * Holds the feed's request state as Compose state, loading sample trips on creation and on
 * refresh, and appending more trips fetched by sending the IDs already held. Both calls run in
 * viewModelScope, so they are cancelled when the view model is cleared.
 */
package com.zaldarex

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.TripObj
import kotlinx.coroutines.launch

class FeedViewModel(context: Context): ViewModel() {
    /**
     * Starts as Loading; only refresh can set Error, since fetchMore failures leave the state
     * unchanged.
     */
    var uiState: SampleTripRequestState by mutableStateOf(SampleTripRequestState.Loading)
        private set

    init {
        refresh(context) {}
    }

    fun refresh(context: Context, onSuccess: () -> Unit) {
        viewModelScope.launch {
            uiState = try {
                val res = API(context).retrofitService.getSampleTrips()
                // Runs before uiState becomes Success; if it throws, the catch turns the state
                // into Error.
                onSuccess()
                SampleTripRequestState.Success(res)
            } catch (e:Exception) {
                SampleTripRequestState.Error(e.toString())
            }
        }
    }

    fun fetchMore(context: Context, existingTrips: List<TripObj>, onSuccess: () -> Unit, onFailure: () -> Unit,) {
        viewModelScope.launch {
            try {
                val tripIds = existingTrips.map { it.id }.toMutableList()
                val res = API(context).retrofitService.postFetchMoreTrips(tripIds)
                // An empty reply means nothing new: state stays unchanged and onFailure is called.
                if (res.isNotEmpty()) {
                    onSuccess()
                    // Existing trips come first, so 10 held plus 5 returned gives 15.
                    uiState = SampleTripRequestState.Success(existingTrips + res)
                } else {
                    onFailure()
                }
            } catch (_:Exception) {
                onFailure()
            }
        }
    }
}
