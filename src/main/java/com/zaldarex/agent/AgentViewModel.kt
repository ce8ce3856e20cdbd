/*
 * Runs an AI trip-generation request in viewModelScope, so it is tied to this ViewModel's
 * lifetime. It builds an API client from the given context and hands the resulting TripBasic to
 * onSuccess, or calls onFailure.
 */
package com.zaldarex.agent

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.AgentRequest
import com.zaldarex.wings.ParsedCity
import com.zaldarex.wings.TripBasic
import kotlinx.coroutines.launch

class AgentViewModel : ViewModel() {
    fun generate(
        context: Context,
        city: ParsedCity,
        query: String,
        onSuccess: (TripBasic) -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val api = API(context)
                val request = AgentRequest(city, query)
                // Any exception thrown while building the client or making this suspending call
                // skips onSuccess and goes to onFailure.
                val response = api.retrofitService.postGenerateTrip(request)
                onSuccess(response)
            } catch (e: Exception) {
                print(e)
                onFailure()
            }
        }
    }
}
