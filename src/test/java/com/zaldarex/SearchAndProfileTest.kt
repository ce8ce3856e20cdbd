package com.zaldarex

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchAndProfileTest : AppTest() {
    /** Signs in to the stub over HTTP as [email] and POSTs [body] to [path]; returns the answer. */
    private fun post(email: String, password: String, path: String, body: String = "{}"): String {
        fun call(p: String, b: String, cookie: String?) = (URL(stub.baseUrl + p).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/json"); cookie?.let { setRequestProperty("Cookie", it) }
            outputStream.use { it.write(b.toByteArray()) }
        }
        val cookie = call("login", """{"email":"$email","password":"$password"}""", null).getHeaderField("Set-Cookie")
        return call(path, body, cookie).inputStream.reader().readText()
    }

    /** Mina changes her bio in the stub. */
    private fun minaWritesANewBio() = post("mina@mail.example", "minapass2", "v2/user/2",
        """{"id":2,"name":"Mina Tanaka","username":"minat","link":"https://mina.example/blog","bio":"Back from Seoul.","confirmed":true}""")

    /** 1 when alex follows the user [id] in the stub, else 0. */
    private fun relationOfAlexTo(id: Int) = post("alex@mail.example", "alexpass1", "get_relation", """{"id":$id}""")

    /** Waits until the button in the search row of [user] shows [label]. */
    private fun rowButton(user: String, label: String): SemanticsNodeInteraction {
        val button = hasParent(hasText(user)) and hasText(label)
        app.waitUntil(15_000) { app.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        return app.onAllNodes(button).onFirst()
    }

    private fun searchFor(query: String) = app.onNode(hasSetTextAction()).performTextReplacement(query)

    private fun pullToRefresh() = app.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }

    @Test
    fun searchFindsUsersAndTripsAndFollowChangesTheStub() {
        launch()
        signIn()
        waitFor("Search", description = true).performClick()
        waitFor("Active users")
        waitFor("New users")
        waitFor("search", description = true)
        val asked = java.util.concurrent.CountDownLatch(1)
        stub.beforeAnswer = { path, body -> if (path.endsWith("get_relation") && "\"id\":3" in body) asked.countDown() }
        type("Search", "o")
        waitFor("Tokyo Food Crawl")
        asked.await(15, java.util.concurrent.TimeUnit.SECONDS)
        Thread.sleep(500)               // the row's own relation answer lands before the tap
        app.waitForIdle()
        rowButton("samo", "Follow").performClick()
        rowButton("samo", "Following")
        app.waitUntil(15_000) { relationOfAlexTo(3) == "1" }
    }

    @Test
    fun profileFromASearchRowShowsTheUserNewestTripsFirstAndRefreshes() {
        launch()
        signIn()
        waitFor("Search", description = true).performClick()
        type("Search", "mina")
        waitFor("minat").performClick()
        waitFor("Mina Tanaka")
        waitFor("@minat")
        waitFor("https://mina.example/blog")
        waitFor("Temples, trains and street food.")
        waitFor("Following").performClick()
        waitFor("Follow")
        app.waitUntil(15_000) { relationOfAlexTo(2) == "0" }
        val newer = waitFor("Lisbon Weekend").fetchSemanticsNode().boundsInRoot
        assertTrue(newer.left < waitFor("Kyoto Temples").fetchSemanticsNode().boundsInRoot.left)
        minaWritesANewBio()
        pullToRefresh()
        waitFor("Back from Seoul.")
    }

    @Test
    fun anOlderSearchAnswerNeverReplacesANewerOneAndOnlySignedInUsersGetSuggestions() {
        val held = CountDownLatch(1)
        stub.beforeAnswer = { _, body -> if ("Kyoto" in body) held.await(20, TimeUnit.SECONDS) }
        launch()
        waitFor("Search", description = true).performClick()
        type("Search", "Zanzibar")
        waitFor("search", description = true).performClick()
        app.onAllNodesWithText("✨ Try AI Agent ✨").assertCountEquals(0)
        searchFor("")
        app.onAllNodesWithText("Active users").assertCountEquals(0)
        signIn()
        waitFor("Search", description = true).performClick()
        type("Search", "Kyoto")
        searchFor("Berlin")
        waitFor("Berlin Museums")
        held.countDown()
        Thread.sleep(1000) // the held answers to "Kyoto" arrive now; nothing on screen may change
        app.waitForIdle()
        app.onAllNodesWithText("Kyoto Temples").assertCountEquals(0)
        searchFor("Zanzibar")
        waitFor("✨ Try AI Agent ✨").performClick()
        waitFor("AI Agent")
    }

    @Test
    fun aFollowTheStubRefusesIsUndone() {
        launch()
        signIn()
        waitFor("Search", description = true).performClick()
        type("Search", "a")
        rowButton("minat", "Following")
        post("sam@mail.example", "sampass3", "del/v2/user/3") // the user is deleted
        rowButton("samo", "Follow").performClick()
        rowButton("samo", "Follow")
        post("alex@mail.example", "alexpass1", "del/v2/user/1") // and so is alex: his session ends
        rowButton("minat", "Following").performClick()
        rowButton("minat", "Following")
    }

    @Test
    fun profilesOpenFromALinkAndFromATripsAuthor() {
        launch("https://tripshare.example/user/samo")
        waitFor("@samo")
        waitFor("Hiking boots always packed.")
        waitFor("Berlin Museums")
        app.onAllNodesWithText("Follow").assertCountEquals(0)
        scenario!!.close()
        launch("https://tripshare.example/user/nobody")
        waitFor("Sorry something went wrong")
        scenario!!.close()
        launch()
        signIn()
        waitFor("Lisbon Weekend").performClick()
        waitFor("Mina Tanaka (@minat)").performClick()
        waitFor("@minat")
        waitFor("Following")
        minaWritesANewBio()
        pullToRefresh()
        waitFor("Back from Seoul.")
    }
}
