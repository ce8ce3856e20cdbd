package com.zaldarex

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun startShowsTheFeedAndTheBottomBar() {
        launch()
        waitFor("Paris in Spring").assertIsDisplayed()
        app.onNodeWithText("ZaldaRex").assertIsDisplayed()
        for (tab in listOf("Feed", "Search", "Profile")) {
            app.onNodeWithContentDescription(tab).assertIsDisplayed()
        }
        scenario!!.recreate()                       // a rotation: the session is already known
        waitFor("Paris in Spring").assertIsDisplayed()
    }
}
