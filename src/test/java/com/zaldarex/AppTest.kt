package com.zaldarex

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Starts a fresh stub backend, points the app at it and launches MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val stub = StubServer().start().also { System.setProperty("zaldarex.api", it.baseUrl) }

    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @After
    fun stopStub() = stub.stop()

    /** Waits until a node shows the text (or a part of it), then returns the first one. */
    fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        app.waitUntil(15_000) {
            app.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
        }
        return app.onAllNodesWithText(text, substring).onFirst()
    }
}
