/*
 * Fetches a trip's vote tally once at construction and offers upvote, downvote and unvote
 * requests, each launched in the view model's coroutine scope. Results come back only through
 * callbacks: the constructor's onSuccess or onFailure for the tally, and a per-call onFailure for
 * each vote. A vote that succeeds invokes no callback. Each request builds a new API from the
 * context it is given.
 */
package com.zaldarex.trip

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldarex.network.API
import com.zaldarex.wings.TripBasic
import com.zaldarex.wings.Votes
import kotlinx.coroutines.launch

class TripVotingViewModel(context: Context, private val trip: TripBasic, private val onSuccess: (Votes) -> Unit, private val onFailure: () -> Unit): ViewModel() {
    init { viewModelScope.launch {
        try {
            val votes = API(context).retrofitService.postGetVotes(trip)
            // A tripID of zero or below is treated as having no valid tally and is reported as a
            // failure.
            if (votes.tripID > 0) onSuccess(votes)
            else onFailure()
        } catch (err: Exception) { onFailure() } } }

    fun upvote(context: Context, trip: TripBasic, onFailure: () -> Unit) { viewModelScope.launch {
        try {
            val res = API(context).retrofitService.postUpvoteTrip(trip)
            // A false response counts as a rejected vote and is reported the same way as an
            // exception.
            if (!res) onFailure()
        }
        catch (err: Exception){
            print(err)
            onFailure() } } }

    fun downvote(context: Context, trip: TripBasic, onFailure: () -> Unit) { viewModelScope.launch {
        try {
            val res = API(context).retrofitService.postDownvoteTrip(trip)
            if (!res) onFailure()
        }
        catch (err: Exception){
            onFailure() } } }

    fun unvote(context: Context, trip: TripBasic, onFailure: () -> Unit) { viewModelScope.launch {
        try {
            val res = API(context).retrofitService.postUnvoteTrip(trip)
            if (!res) onFailure()
        }
        catch (err: Exception){
            onFailure() } } }
}
