/*
 * Supplies a row's content: LinearLoader while the shared loading flag is true, otherwise the text
 * "Next".
 */
package com.zaldarex.access

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zaldarex.component.LinearLoader

class NextButtonLabel(
    private val loading: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading the state here recomposes the label when it changes.
        if (loading.value) {
            LinearLoader()
        } else {
            Text("Next")
        }
    }
}
