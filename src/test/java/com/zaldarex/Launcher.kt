package com.zaldarex

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Test

/**
 * The launcher (not a test: surefire runs it only when named): starts the stub backend, launches
 * MainActivity under Robolectric, on the link given as -Dlaunch.url if any, and prints the text the
 * screen shows once it has settled.
 *
 *     mvn test -Dtest=Launcher [-Dlaunch.url=https://tripshare.example/trip/view/1]
 */
class Launcher : AppTest() {
    @Test
    fun launch() {
        launch(System.getProperty("launch.url")?.ifBlank { null })
        var shown = ""
        app.waitUntil(20_000) {
            Thread.sleep(1_000)
            val now = screenText()
            (now == shown && now.isNotBlank()).also { shown = now }
        }
        println("---- the screen shows:\n$shown")
    }

    private fun screenText(): String =
        app.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" } +
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.let { "<$it>" })
        }.joinToString("\n")
}
