/*
 * Fetches the user with the given id into the inherited uiState, once at construction and again on
 * each refresh.
 */
package com.zaldarex.profile

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import kotlinx.coroutines.launch

class ProfileIDViewModel(context: Context, private val id: Int): ProfileViewModel() {
    init {
        refresh(context) { }
    }

    fun refresh(context: Context, onSuccess: () -> Unit) {
        viewModelScope.launch {
            uiState = try {
                val result = API(context).retrofitService.getUser(id)

                // This runs before uiState is set, so an exception it throws makes uiState an
                // Error.
                onSuccess()

                UserRequestState.Success(result)
            } catch (e: Exception) {
                UserRequestState.Error(e.toString())
            }
        }
    }
}
