package com.zaldarex

import androidx.compose.ui.test.performClick
import org.junit.Test

class SessionTest : AppTest() {
    @Test
    fun signedInUserIsFoundAgainAfterARestart() {
        launch()
        signIn()
        scenario!!.close()
        launch()
        waitFor("Profile", description = true).performClick()
        waitFor("@alexr", substring = true)
    }
}
