package com.zaldarex

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.zaldarex.component.ScreenLoader

/**
 * The placeholder shown while the session, feed and search models load.
 */
internal fun MainActivityScreenContent(
    activity: MainActivity,
): @Composable (PaddingValues) -> Unit = {
    ScreenLoader()
}
