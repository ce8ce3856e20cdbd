/*
 * Search screen state: Loading until results arrive, then Complete carrying the active and new
 * user lists.
 */
package com.zaldarex.search

import com.zaldarex.wings.UserObj

sealed interface SearchRequestState{
    data object Loading: SearchRequestState
    data class Complete(
        val activeUsers: List<UserObj>,
        val newUsers: List<UserObj>
    ): SearchRequestState
}
