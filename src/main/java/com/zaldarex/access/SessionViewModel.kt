/*
 * Keeps the signed-in user as global Compose snapshot state and fills it from the Retrofit service
 * through a ViewModel that handles the session check, login and logout, plus three password-reset
 * requests. currentUser starts as, and falls back to, an id -1 placeholder, while
 * currentUserInitialized marks when the startup check or a logout request has settled. Every
 * request runs in viewModelScope. Login and the reset methods report through onSuccess and
 * onFailure callbacks, and any exception goes to onFailure.
 */
package com.zaldarex.access

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.LoginCredential
import com.zaldarex.wings.ResetPassword
import com.zaldarex.wings.UserBasic
import com.zaldarex.wings.UserObj
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

/**
 * False until the startup whoami call or a logout request finishes.
 */
var currentUserInitialized: Boolean = false
/**
 * Same id -1 placeholder as dummyUser. Snapshot state, so screens that read it (the Profile tab)
 * follow a sign-in or log-out.
 */
var currentUser: UserObj by mutableStateOf(UserObj(-1, UserBasic(-1, "", "", "", "", false), emptyList(), Clock.System.now()))
/**
 * Fallback assigned after failures; it is a separate object from currentUser's initial value, each
 * timestamped when created.
 */
val dummyUser = UserObj(-1, UserBasic(-1, "", "", "", "", false), emptyList(), Clock.System.now())

/**
 * With skipInit true, no session check runs, so onSuccess is never called and
 * currentUserInitialized keeps its current value.
 */
class SessionViewModel(
    context: Context,
    skipInit: Boolean,
    onSuccess: () -> Unit = {}
) : ViewModel() {
    init {
        if (!skipInit) {
            viewModelScope.launch {
                try {
                    val service = API(context).retrofitService
                    val user = service.whoami()
                    currentUser = user
                } catch (e: Exception) {
                    // Any failure, network or parsing, falls back to the id -1 placeholder.
                    currentUser = dummyUser
                }
                // Set, and onSuccess is called, whether whoami succeeded or fell back to
                // dummyUser.
                currentUserInitialized = true
                onSuccess.invoke()
            }
        }
    }

    fun login(
        context: Context,
        email: String,
        password: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                val credentials = LoginCredential(email, password)
                val user = service.postLogin(credentials)
                currentUser = user
                // A returned user with id 0 or below, such as -1, counts as a failed login even
                // though it was already stored in currentUser.
                if (user.id > 0) onSuccess.invoke() else onFailure.invoke()
            } catch (e: Exception) {
                /* nullify user */
                currentUser = dummyUser
                onFailure.invoke()
            }
        }
    }

    fun logout(context: Context) {
        // Cleared before the request starts and set back to true both when logout succeeds and
        // when it throws.
        currentUserInitialized = false
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                // currentUser is reset only after getLogout returns; if the call throws, the
                // previous user stays.
                service.getLogout()
                /* nullify user */
                try {
                    currentUser = dummyUser
                } catch (e: Exception) {}
                currentUserInitialized = true
            } catch (e: Exception) {
                currentUserInitialized = true
            }
        }
    }

    fun findAccount(
        context: Context,
        email: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                val result = service.postSendResetEmail(email)
                // The server's boolean alone picks the callback.
                if (result) onSuccess() else onFailure()
            } catch (e: Exception) {
                onFailure()
            }
        }
    }

    fun verifyCode(
        context: Context,
        email: String,
        code: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                // The new password is empty because this step sends only the email and code.
                val verification = ResetPassword(email, code, "")
                val result = service.postVerifyResetCode(verification)
                if (result) onSuccess() else onFailure()
            } catch (e: Exception) {
                onFailure()
            }
        }
    }

    fun resetPassword(
        context: Context,
        email: String,
        code: String,
        newPassword: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        viewModelScope.launch {
            try {
                val service = API(context).retrofitService
                // Sends the email and code again, this time with the new password.
                val account = ResetPassword(email, code, newPassword)
                val result = service.postResetPassword(account)
                if (result) onSuccess() else onFailure()
            } catch (e: Exception) {
                onFailure()
            }
        }
    }
}
