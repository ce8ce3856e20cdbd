package com.zaldarex

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onRoot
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
        launch(System.getProperty("launch.url"))
        var shown = ""
        app.waitUntil(20_000) {
            Thread.sleep(1_000)
            val now = screenText()
            (now == shown && now.isNotBlank()).also { shown = now }
        }
        println("---- the screen shows:\n$shown")
    }

    private fun screenText(): String {
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "[$it]" }
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "<${it.text}>" }
            node.children.forEach(::walk)
        }
        walk(app.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return lines.joinToString("\n")
    }
}
