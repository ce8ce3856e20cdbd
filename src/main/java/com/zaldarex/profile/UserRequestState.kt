/*
 * A request result for a user: Loading, a received UserObj, or an error message.
 */
package com.zaldarex.profile

import com.zaldarex.wings.UserObj

sealed interface UserRequestState {
    data class Success(val value: UserObj) : UserRequestState
    data class Error(val value: String) : UserRequestState
    data object Loading : UserRequestState
}
