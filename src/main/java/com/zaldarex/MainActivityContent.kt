package com.zaldarex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaldarex.access.SessionViewModel
import com.zaldarex.component.Screen
import com.zaldarex.search.SearchRequestState
import com.zaldarex.search.SearchViewModel

internal class MainActivityContent(
    private val activity: MainActivity,
) {
    @Composable
    operator fun invoke() {
        // Starts false so the placeholder screen shows until the session callback fires; reading
        // it here recomposes on change. It is saved with the activity, because the retained view
        // model doesn't call back again after a rotation.
        val sessionReady = rememberSaveable { mutableStateOf(false) }
        // The callback sets sessionReady, which gates navigation below. The initializer runs only
        // when no SessionViewModel is stored under this key yet.
        val sessionViewModel =
            viewModel<SessionViewModel>(
                key = "MainActivity",
                initializer = {
                    SessionViewModel(
                        activity.baseContext,
                        false,
                        { sessionReady.value = true },
                    )
                },
            )
        val feedViewModel = viewModel<FeedViewModel> { FeedViewModel(activity.baseContext) }
        val searchViewModel =
            viewModel<SearchViewModel> { SearchViewModel(activity.baseContext) }

        // Navigation is shown only once the session is ready and neither feed nor search is still loading.
        val isReady =
            sessionReady.value &&
                feedViewModel.uiState !is SampleTripRequestState.Loading &&
                searchViewModel.uiState !is SearchRequestState.Loading
        // An unready session or any loading state falls through to the placeholder screen instead
        // of navigation.
        when (isReady) {
            true -> {
                GTNavHost(
                    context = activity.baseContext,
                    startActivity = { intent -> activity.startActivity(intent) },
                    sessionVm = sessionViewModel,
                    feedVm = feedViewModel,
                    searchVm = searchViewModel,
                )
            }

            else -> {
                Screen(
                    content = MainActivityScreenContent(activity),
                )
            }
        }
    }
}
