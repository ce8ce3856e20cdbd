/*
 * Loads active and new user lists into Compose-observed uiState, and runs user and trip searches
 * whose results go to callbacks. Each call launches in viewModelScope, and failures become empty
 * lists rather than an error state.
 */
package com.zaldarex.search

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.TripObj
import com.zaldarex.wings.TripSearchQuery
import com.zaldarex.wings.UserObj
import kotlinx.coroutines.launch

class SearchViewModel(context: Context): ViewModel() {
    /**
     * Starts as Loading and is only ever set to Complete, so during a later refresh the previous
     * lists stay shown until new ones arrive.
     */
    var uiState: SearchRequestState by mutableStateOf(SearchRequestState.Loading)
        private set

    init {
        refresh(context)
    }

    fun refresh(context: Context){
        viewModelScope.launch {
            // A failed request leaves its list empty
            var activeUsers: List<UserObj> = emptyList()
            var newUsers: List<UserObj> = emptyList()

            try{
                activeUsers = API(context)
                    .retrofitService
                    .getActiveUsers()
            }catch (e:Exception){}

            // Runs only after the first request finishes or fails, so the two calls are
            // sequential.
            try{
                newUsers = API(context)
                    .retrofitService
                    .getNewUsers()
            }catch (e:Exception){}

            uiState = SearchRequestState
                .Complete(
                    activeUsers = activeUsers,
                    newUsers = newUsers
                )
        }
    }

    fun searchUsers(
        context: Context,
        query: String,
        onSuccess: (List<UserObj>) -> Unit
    ){
        viewModelScope.launch {
            try{
                val resp: List<UserObj>? = API(context)
                    .retrofitService
                    .postSearchUsers(query)

                // A null body counts as no matches, and failures also report an empty list, so
                // callers cannot tell an error from no results.
                onSuccess(resp ?: emptyList())
            }catch (e: Exception){
                onSuccess(emptyList())
            }
        }
    }

    fun searchTrips(
        context: Context,
        query: String,
        onSuccess: (List<TripObj>) -> Unit
    ){
        viewModelScope.launch {
            try{
                val trips: List<TripObj>? = API(context)
                    .retrofitService
                    .postSearchTrips(
                        TripSearchQuery(
                            cities = emptyList(),
                            length = 0,
                            query = query
                        )
                    )

                onSuccess(trips ?: emptyList())
            }catch (e: Exception){
                onSuccess(emptyList())
            }
        }
    }
}
