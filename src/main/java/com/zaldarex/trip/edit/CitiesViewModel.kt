package com.zaldarex.trip.edit

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CitiesViewModel : ViewModel() {
    /** The mutable State that stores the status of the most recent request */
    var searchState: SearchRequestState by mutableStateOf(SearchRequestState.Loading)
        /**
         * Only search writes this, so the UI reads a single request status.
         */
        private set

    private var job: Job? = null

    fun search(context: Context, search: String) {
        job?.cancel()
        job = viewModelScope.launch {
            // Each call cancels the one before, so the state shows the latest text's request.
            searchState = try {
                val ret = API(context).retrofitService.postCities(
                    search.trim(),
                )
                SearchRequestState.Success(ret)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                SearchRequestState.Error(e.toString())
            }
        }
    }
}
