package com.zaldarex.profile

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import kotlinx.coroutines.launch

class ProfileUsernameViewModel(context: Context, private val username: String) : ProfileViewModel() {

    /**
     * Fetching starts when the model is built. Any exception becomes an Error holding its text, so
     * either outcome reaches uiState.
     */
    init {
        viewModelScope.launch {
            uiState = try {
                val obj = API(context).retrofitService.getUserWithUname(username)
                UserRequestState.Success(obj)
            } catch (e: Exception) {
                UserRequestState.Error(e.toString())
            }
        }
    }
}
