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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SearchAndProfileTest : AppTest() {
    /** Signs in to the stub over HTTP as [email] and POSTs [body] to [path]; returns the answer. */

    /** Mina changes her bio in the stub. */
    private fun minaWritesANewBio() = api("v2/user/2",
        """{"id":2,"name":"Mina Tanaka","username":"minat","link":"https://mina.example/blog","bio":"Back from Seoul.","confirmed":true}""",
        "mina@mail.example" to "minapass2")

    /** 1 when alex follows the user [id] in the stub, else 0. */
    private fun relationOfAlexTo(id: Int) = api("get_relation", """{"id":$id}""", "alex@mail.example" to "alexpass1")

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
        searchFor("mina")
        rowButton("minat", "Following")
        searchFor("lena")                           // another user in the same row
        rowButton("lenaf", "Follow")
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
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)   // no app can open the website,
        waitFor("https://mina.example/blog").performClick()                   // and the profile stays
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
        api("del/v2/user/3", "{}", "sam@mail.example" to "sampass3") // the user is deleted
        rowButton("samo", "Follow").performClick()
        rowButton("samo", "Follow")
        api("del/v2/user/1", "{}", "alex@mail.example" to "alexpass1") // and so is alex: his session ends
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
