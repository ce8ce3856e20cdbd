/*
 * Fetches a user by id on demand and passes it to a callback instead of setting uiState; on any
 * exception the callback never runs.
 */
package com.zaldarex.profile

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.UserObj
import kotlinx.coroutines.launch

class ProfileNoInitViewModel : ProfileViewModel() {

    fun refresh(context: Context, id: Int, onSuccess: (UserObj) -> Unit) {
        // viewModelScope cancels this request when the model is cleared.
        viewModelScope.launch {
            try {
                val user = API(context).retrofitService.getUser(id)
                onSuccess(user)
            } catch (e: Exception) {
            }
        }
    }
}
