/*
 * Runs the registration requests against the backend: username and email checks, account creation
 * and email confirmation. Each method starts a coroutine in viewModelScope, builds the Retrofit
 * service from the given Context and makes one call. It passes the result to onSuccess, or calls
 * onError on any exception. No state is kept between calls. confirmEmail depends on currentUser
 * already holding a non-negative id.
 */
package com.zaldarex.access

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.EmailObj
import com.zaldarex.wings.NewUser
import com.zaldarex.wings.RegistrationResponse
import kotlinx.coroutines.launch

class RegistrationViewModel : ViewModel() {

    fun checkUsername(
        context: Context,
        username: String,
        onSuccess: (Boolean) -> Unit,
        onError: () -> Unit,
    ) {
        // The coroutine is cancelled along with the view model, so neither callback may run if it
        // is cleared before the call returns.
        viewModelScope.launch {
            try {
                /** Prepare Retrofit Service */
                val service = API(context).retrofitService

                /** Make the call */
                val response = service.postUsernameCheck(username)
                onSuccess(response)
            } catch (e: Exception) {
                // Every exception, whether from building the service or from the call, ends here,
                // and the caller gets no details about it.
                onError()
            }
        }
    }

    fun checkEmail(
        context: Context,
        email: String,
        onSuccess: (Boolean) -> Unit,
        onError: () -> Unit,
    ) {
        viewModelScope.launch {
            try {
                /** Prepare Retrofit Service */
                val service = API(context).retrofitService

                /** Make the call */
                val response = service.postEmailCheck(email)
                // The Boolean from the backend is passed on unchanged.
                onSuccess(response)
            } catch (e: Exception) {
                onError()
            }
        }
    }

    fun createAccount(
        context: Context,
        newUser: NewUser,
        onSuccess: (response: RegistrationResponse) -> Unit,
        onError: () -> Unit,
    ) {
        viewModelScope.launch {
            try {
                /** Prepare Retrofit Service */
                val service = API(context).retrofitService

                /** Make the call */
                val response = service.postCreateAccount(newUser)
                // The caller receives the whole RegistrationResponse and must read the outcome
                // from it.
                onSuccess(response)
            } catch (e: Exception) {
                onError()
            }
        }
    }

    fun confirmEmail(
        context: Context,
        uuid: String,
        onSuccess: (response: Boolean) -> Unit,
        onError: () -> Unit,
    ) {
        /** Check ID before trying backend call */
        val currentUserId = currentUser.id
        // A negative id, such as -1, makes onError run at once on the calling thread, with no
        // coroutine or network call.
        if (currentUserId < 0) {
            onError()
            return
        }

        viewModelScope.launch {
            try {
                /** Prepare Retrofit Service */
                val service = API(context).retrofitService

                /** Build EmailObj */
                val emailObj = EmailObj(uuid, currentUser.id)

                /** Make the call */
                val response = service.postConfirmEmail(emailObj)
                // The result is sent with the uuid paired with currentUser.id, which is read again
                // inside the coroutine.
                onSuccess(response)
            } catch (e: Exception) {
                onError()
            }
        }
    }
}
