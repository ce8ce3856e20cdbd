package com.zaldarex

import android.content.Intent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.swipeDown
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
class FeedAndTripTest : AppTest() {
    /** Waits until the stub counts [score] for trip [id]. */
    private fun waitForScore(id: Int, score: Int) = app.waitUntil(15_000) {
        Json.parseToJsonElement(api("get_votes", """{"id":$id}""")).jsonObject["score"]!!.jsonPrimitive.int == score
    }

    private fun nextStartedActivity(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun feedShowsTripsInTwoColumnsAndRefreshes() {
        launch()
        waitFor("logo", description = true)
        waitFor("ZaldaRex")
        val (first, second) = listOf("Berlin Museums", "Lisbon Weekend").map { waitFor(it).fetchSemanticsNode().boundsInRoot }
        assertEquals(first.top, second.top)
        assertTrue(second.left > first.left)          // two columns
        app.onAllNodesWithContentDescription("Add Trip").assertCountEquals(0)
        signIn()                                    // Paris in Spring: the second page, fetched at the end
        waitFor("Add Trip", description = true)
        api("v2/trip", """{"id":0,"name":"Porto Wine","cities":[],"days":[],"description":"Cellars.","private":false,"shared_with":null,"photos":[]}""",
            "mina@mail.example" to "minapass2")
        app.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        waitFor("Porto Wine")
    }

    @Test
    fun tripPageShowsTheTripAndTakesAVote() {
        launch()
        signIn()
        waitFor("Paris in Spring").performClick()
        waitFor("Three easy days of museums, bakeries and river walks.")
        waitFor("Apr 01, 2024")
        waitFor("Day 3")
        waitFor("Montmartre")
        waitFor("Louvre Museum").performClick()
        assertEquals("https://www.google.com/maps/place/Louvre+Museum", nextStartedActivity().dataString)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)   // now no app can open it,
        waitFor("Louvre Museum").performClick()                               // and the page stays
        waitFor("2")                                // the stub's score
        waitFor("Upvote", description = true).performClick()
        waitFor("3")
        waitForScore(1, 3)
        waitFor("Alex Rivera (@alexr)").performClick()
        waitFor("Weekend city hopper and coffee hunter.")
    }

    @Test
    fun tripLinkOpensThatTrip() {
        launch("https://tripshare.example/trip/view/3")
        waitFor("Edinburgh Hikes")
        waitFor("Arthur's Seat")
        app.onAllNodesWithContentDescription("Upvote").assertCountEquals(0)    // signed out: no votes
        waitFor("Close", description = true).performClick()
        waitFor("ZaldaRex")
    }

    @Test
    fun shareOffersTheTripLinkInTheChooser() {
        launch("https://tripshare.example/trip/view/3")
        waitFor("Share").performClick()
        val chooser = nextStartedActivity()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Edinburgh Hikes", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://tripshare.example/trip/view/3", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    @Config(qualifiers = "w411dp-h360dp")
    fun scrollingToTheEndFetchesMoreUntilNoneAreLeftThenOffersTheAgent() {
        launch()
        waitFor("Profile", description = true).performClick()
        type("E-mail", "alex@mail.example")
        type("Password", "alexpass1")
        app.onNode(hasSetTextAction() and hasText("Password")).performKeyInput { pressKey(Key.Enter) }   // Login is below this short screen
        waitFor("Add Trip", description = true)
        val grid = app.onNode(hasScrollToIndexAction())
        app.waitUntil(15_000) { runCatching { grid.performScrollToNode(hasText("Paris in Spring")) }.isSuccess }
        grid.performScrollToNode(hasText("Berlin Museums"))     // the fetched trips come after the first ones
        app.waitUntil(15_000) { runCatching { grid.performScrollToNode(hasText("AI Agent")) }.isSuccess }
        waitFor("Didn't see anything", substring = true)
        waitFor("AI Agent").performClick()
        waitFor("Generate")
    }

    @Test
    fun votesCountUpDownAndBack() {
        launch()
        signIn()
        waitFor("Kyoto Temples").performClick()
        waitFor("1")                                // alex's upvote
        // un-vote, down, down to up, up to down, un-vote; the stub records each before the next
        for ((button, score) in listOf("Upvote" to 0, "Downvote" to -1, "Upvote" to 1, "Downvote" to -1, "Downvote" to 0)) {
            waitFor(button, description = true).performClick()
            waitFor("$score")
            waitForScore(2, score)
        }
    }

    @Test
    fun failedLoadsShowTheirError() {
        launch("https://tripshare.example/trip/view/99")
        waitFor("An error occurred")
        scenario!!.close()
        stub.stop()
        launch()
        waitFor("Failed to connect", substring = true)
    }
}
