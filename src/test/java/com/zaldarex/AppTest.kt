package com.zaldarex

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Starts a fresh stub backend and points the app and its photo prefixes at it; [launch] starts MainActivity, as a user or a link would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val stub = StubServer().start().also { System.setProperty("zaldarex.api", it.baseUrl); System.setProperty("zaldarex.media", it.mediaUrl) }

    @get:Rule
    val app = createEmptyComposeRule()

    var scenario: ActivityScenario<MainActivity>? = null

    fun launch(url: String? = null) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        if (url != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))
        scenario = ActivityScenario.launch(intent)
    }

    @After
    fun stop() {
        scenario?.close()
        stub.stop()
    }

    /** Waits until a node shows the text (or, with [description], has it as content description) and returns the first. */
    fun waitFor(text: String, substring: Boolean = false, description: Boolean = false): SemanticsNodeInteraction {
        val nodes = {
            if (description) app.onAllNodesWithContentDescription(text, substring)
            else app.onAllNodesWithText(text, substring)
        }
        app.waitUntil(15_000) { nodes().fetchSemanticsNodes().isNotEmpty() }
        return nodes().onFirst()
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, text: String) {
        app.waitUntil(15_000) { app.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
        app.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performTextInput(text)
    }

    /** Signs in through the Profile tab, as a user would, and waits for the feed. */
    fun signIn(email: String = "alex@mail.example", password: String = "alexpass1") {
        waitFor("Profile", description = true).performClick()
        type("E-mail", email)
        type("Password", password)
        waitFor("Login").performClick()
        waitFor("Paris in Spring")
    }

    /** The stub's reply to [path] over HTTP, a POST of [body] when given, signed in as [user] (e-mail to password) when given. */
    fun api(path: String, body: String? = null, user: Pair<String, String>? = null): String {
        fun call(p: String, b: String?, cookie: String?) = (URL(stub.baseUrl + p).openConnection() as HttpURLConnection).apply {
            cookie?.let { setRequestProperty("Cookie", it) }
            if (b != null) { doOutput = true; setRequestProperty("Content-Type", "application/json"); outputStream.write(b.toByteArray()) }
        }
        val cookie = user?.let { (email, password) -> call("login", """{"email":"$email","password":"$password"}""", null).getHeaderField("Set-Cookie") }
        val c = call(path, body, cookie)
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).reader().readText()
    }
}
