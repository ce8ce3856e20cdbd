package com.zaldarex.agent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Lambda for static Composable arguments so that Jetpack Compose doesn't need to regenerate it on every pass.
 */
internal object AgentViewComposableSingletons {
    /**
     * Each value is one shared instance holding fixed text, so the same lambda is reused on every
     * recomposition.
     */
    val consultAgentLabel: @Composable () -> Unit = {
        Text("Consult AI Agent")
    }
    val promptLabel: @Composable () -> Unit = {
        Text("Prompt (Optional)")
    }
    /**
     * regenerateLabel and editOrSaveLabel take RowScope, so they fit slots that expect RowScope
     * content.
     */
    val regenerateLabel: @Composable RowScope.() -> Unit = {
        Text("Generate a different plan")
    }
    val editOrSaveLabel: @Composable RowScope.() -> Unit = {
        Text("Edit or Save this trip")
    }
}
