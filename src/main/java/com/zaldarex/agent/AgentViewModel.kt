package com.zaldarex.agent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AgentViewModel : ViewModel() {
    fun generate(
        context: android.content.Context,
        city: com.zaldarex.wings.ParsedCity,
        query: String,
        onSuccess: (com.zaldarex.wings.TripBasic) -> Unit,
        onFailure: () -> Unit
    ) {
        // The request runs in viewModelScope, so it is cancelled when this ViewModel is cleared.
        viewModelScope.launch {
            try {
                val api = com.zaldarex.network.API(context)
                val request = com.zaldarex.wings.AgentRequest(city, query)
                val response = api.retrofitService.postGenerateTrip(request)
                onSuccess(response)
            } catch (e: Exception) {
                print(e)
                // Every exception, including that cancellation, reaches onFailure, and the
                // exception itself is not passed on.
                onFailure()
            }
        }
    }
}
