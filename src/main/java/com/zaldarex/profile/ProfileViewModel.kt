/*
 * Runs user-profile network calls on viewModelScope and reports each outcome through success and
 * failure callbacks. Only update also publishes progress, moving uiState from Loading to Success
 * or Error, which Compose observes through mutableStateOf. The other calls leave uiState untouched
 * and treat a thrown exception like a negative answer. Each call builds a fresh API from the given
 * Context.
 */
package com.zaldarex.profile

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.UserBasic
import com.zaldarex.wings.UserObj
import com.zaldarex.wings.UserRelation
import kotlinx.coroutines.launch

abstract class ProfileViewModel() : ViewModel() {
    /**
     * The setter is protected so only subclasses can replace the state, which starts as Loading.
     */
    var uiState: UserRequestState by mutableStateOf(UserRequestState.Loading)
        protected set

    fun update(context: Context, user: UserBasic, onSuccess: (UserObj) -> Unit, onFailure: () -> Unit) {
        // Set before launching so observers see Loading at once, even if an earlier call left
        // Success or Error.
        uiState = UserRequestState.Loading
        viewModelScope.launch {
            // The try expression's value becomes the new state: Success wrapping the returned
            // UserObj, or Error holding the exception text. onSuccess runs before this assignment,
            // so it still sees Loading.
            uiState = try {
                val result = API(context).retrofitService.postUser(user.id, user)
                onSuccess(result)
                UserRequestState.Success(result)
            } catch (e: Exception) {
                onFailure()
                UserRequestState.Error(e.toString())
            }
        }
    }

    fun getRelation(context: Context, user: UserBasic, onSuccess: (UserRelation) -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch {
            try {
                val relation = API(context).retrofitService.postGetRelation(user)
                // The returned code is matched against each UserRelation's code. No match yields
                // null and leads to onFailure.
                val userRelation = UserRelation.entries.firstOrNull { it.code == relation }

                userRelation?.let {
                    onSuccess(it)
                } ?: onFailure()

            } catch (e: Exception) {
                onFailure()
            }
        }
    }

    fun follow(context: Context, user: UserBasic, onSuccess: () -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch {
            try {
                // A false reply and a thrown exception both end in onFailure.
                val followed = API(context).retrofitService.postFollowUser(user)
                followed.let {
                    if (it) onSuccess()
                    else onFailure()
                }
            } catch (e: Exception) {
                onFailure()
            }
        }
    }

    fun unfollow(context: Context, user: UserBasic, onSuccess: () -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch {
            try {
                val removed = API(context).retrofitService.postRemoveRelation(user)
                removed.let {
                    if (it) onSuccess()
                    else onFailure()
                }
            } catch (e: Exception) {
                onFailure()
            }
        }
    }
    fun delete(context: Context, user: UserBasic, onSuccess: () -> Unit, onFailure: () -> Unit) {
        viewModelScope.launch {
            try {
                val deleted = API(context).retrofitService.postDeleteUser(user.id, user)
                deleted.let {
                    if (it) onSuccess()
                    else onFailure()
                }
            } catch (e: Exception) {
                onFailure()
            }
        }
    }
}
