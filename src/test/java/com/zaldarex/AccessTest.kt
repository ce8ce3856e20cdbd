package com.zaldarex

import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.zaldarex.access.RegistrationState.BIO
import com.zaldarex.access.RegistrationState.CONFIRMATION
import com.zaldarex.access.RegistrationState.EMAIL
import com.zaldarex.access.newState
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccessTest : AppTest() {
    private fun tap(text: String, description: Boolean = false) = waitFor(text, description = description).performClick()

    private fun login(email: String, password: String) {
        waitFor("E-mail").performTextReplacement(email)
        waitFor("Password").performTextReplacement(password)
        tap("Login")
    }

    private fun code(email: String) = Regex("\\d{8}").find(stub.lastMailTo(email)!!.body)!!.value

    @Test
    fun signInOpensTheFeedWithTheBackStackCleared() {
        launch("https://tripshare.example/login")
        login("alex@mail.example", "wrongpass")
        waitFor("Incorrect email or password")
        login("alex@mail.example", "alexpass1")
        waitFor("Add Trip", description = true)
        waitFor("Paris in Spring")
        var finishing = false
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed(); finishing = it.isFinishing }
        assertTrue(finishing)
    }

    @Test
    fun registrationCreatesTheAccountAndReopensOneStepFromTheSummary() {
        launch()
        tap("Profile", description = true)
        tap("Sign Up")
        waitFor("Alex Example").performTextInput("Nora Quill")
        tap("Continue")
        waitFor("alex_e").performTextInput("noraq")
        tap("Next")
        waitFor("alex.e@mail.example").performTextInput("nora@mail.example")
        tap("Next")
        waitFor("A few words about you").performTextInput("Maps and tea.")
        tap("Continue")
        waitFor("Password").performTextInput("norapass5")
        waitFor("Confirm Password").performTextInput("norapass5")
        tap("Save")
        tap("Nora Quill")
        waitFor("Nora Quill").performTextReplacement("Nora Q. Quill")
        tap("Continue")
        waitFor("Check and make sure everything looks correct")
        waitFor("Maps and tea.")
        tap("Create Account")
        waitFor("Look for a confirmation email", substring = true)
        val user = api("v3/user/noraq")
        assertTrue(user, "\"name\":\"Nora Q. Quill\"" in user && "\"bio\":\"Maps and tea.\"" in user)
    }

    @Test
    fun registrationStepsHoldBackBadInputAndCloseAsksFirst() {
        assertEquals(CONFIRMATION, newState(EMAIL, BIO, true))
        assertEquals(EMAIL, newState(CONFIRMATION, EMAIL, true))
        assertEquals(BIO, newState(EMAIL, BIO, false))
        launch()
        tap("Profile", description = true)
        tap("Sign Up")
        waitFor("Alex Example").performTextInput("Al")
        tap("Continue")
        waitFor("Name too short.")
        waitFor("Al").performTextInput("i")
        tap("Continue")
        for (name in listOf("no", "ALEXR", "nora")) {
            waitFor("Now pick a unique username")
            app.onNode(hasSetTextAction()).performTextReplacement(name)
            tap("Next")
            if (name != "nora") waitFor("Seems like username", substring = true)
        }
        waitFor("alex.e@mail.example").performTextInput("mina@mail.example")
        tap("Next")
        waitFor("Seems like email", substring = true)
        waitFor("mina@mail.example").performTextReplacement("nora@mail.example")
        tap("Next")
        tap("Continue")
        waitFor("Password").performTextInput("norapass5")
        waitFor("Confirm Password").performTextInput("norapass6")
        tap("Save")
        waitFor("Please make sure both passwords are matching")
        tap("Close", description = true)
        tap("Cancel")
        waitFor("Please make sure both passwords are matching")
        tap("Close", description = true)
        tap("Quit")
        waitFor("Login")
    }

    @Test
    fun confirmationLinkConfirmsTheEmail() {
        api("v2/user", """{"id":-1,"username":"noraq","name":"Nora","email":"nora@mail.example","bio":"","password":"norapass5"}""")
        val link = Regex("https://\\S+").find(stub.lastMailTo("nora@mail.example")!!.body)!!.value
        launch()
        signIn("nora@mail.example", "norapass5")
        scenario!!.close()
        launch(link.substringBeforeLast('/') + "/" + UUID.randomUUID())
        waitFor("Something went wrong. Please try again later.")
        assertTrue(api("v3/user/noraq").contains("\"confirmed\":false"))
        scenario!!.close()
        launch(link)
        waitFor("Email Confirmed!")
        assertTrue(api("v3/user/noraq").contains("\"confirmed\":true"))
    }

    @Test
    fun forgotPasswordSetsANewPassword() {
        launch()
        tap("Profile", description = true)
        tap("Forgot Password?")
        waitFor("Email").performTextInput("lena@mail.example")
        scenario!!.onActivity { a ->                // the keyboard offers Done, not a new line
            val keyboard = EditorInfo().also { a.window.decorView.findFocus().onCreateInputConnection(it) }
            assertEquals(0, keyboard.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        }
        tap("Search")
        waitFor("Code").performTextInput(code("lena@mail.example"))
        tap("Next")
        waitFor("Password").performTextInput("lenanew9")
        waitFor("Confirm Password").performTextInput("lenanew9")
        tap("Reset")
        login("lena@mail.example", "lenapass4")
        waitFor("Incorrect email or password")
        login("lena@mail.example", "lenanew9")
        waitFor("Add Trip", description = true)
    }

    @Test
    fun resetNeedsAKnownEmailTheMailedCodeAndMatchingPasswords() {
        launch("https://tripshare.example/password/reset")
        waitFor("Email").performTextInput("nobody@mail.example")
        tap("Search")
        waitFor("Account not found with the given email.")
        waitFor("Email").performTextReplacement("mina@mail.example")
        tap("Search")
        waitFor("Code")
        val right = code("mina@mail.example")
        waitFor("Code").performTextInput(right.drop(1))
        waitFor("Next").assertIsNotEnabled()
        waitFor("Code").performTextReplacement(if (right == "00000000") "11111111" else "00000000")
        tap("Next")
        waitFor("Incorrect code")
        waitFor("Code").performTextReplacement(right)
        tap("Next")
        for ((one, two) in listOf("ab" to "ab", "abc" to "abd")) {
            waitFor("Password").performTextReplacement(one)
            waitFor("Confirm Password").performTextReplacement(two)
            waitFor("Reset").assertIsNotEnabled()
        }
        waitFor("Confirm Password").performTextReplacement("abc")
        waitFor("Reset").assertIsEnabled()
    }

    @Test
    fun ownProfileEditsAreSavedAndLogOutEndsTheSession() {
        launch()
        signIn()
        tap("Profile", description = true)
        tap("Edit", description = true)
        val edits = listOf("Name" to "Alex Rivers", "Username" to "alexriv", "Website" to "https://alex.example", "Bio" to "Slow travel.")
        for ((field, value) in edits) waitFor(field).performTextReplacement(value)
        tap("Save")
        waitFor("@alexriv")
        val user = api("v2/user/1")
        for ((field, value) in edits) assertTrue(user, "\"${if (field == "Website") "link" else field.lowercase()}\":\"$value\"" in user)
        tap("Edit", description = true)
        waitFor("Bio").performTextReplacement("Unsaved draft")
        tap("Cancel")
        waitFor("Slow travel.")
        app.onAllNodesWithText("Unsaved draft").assertCountEquals(0)
        app.onNode(hasClickAction() and hasAnySibling(hasText("Alex Rivers")) and noLabel).performClick()
        tap("Log out")
        tap("Déconnexion")
        waitFor("Login")
        scenario!!.close()
        launch()
        tap("Profile", description = true)
        waitFor("Login")
    }

    @Test
    fun deletingTheAccountEndsIt() {
        launch()
        signIn("sam@mail.example", "sampass3")
        tap("Profile", description = true)
        tap("Edit", description = true)
        tap("Delete Account")
        tap("Delete")
        waitFor("Paris in Spring")
        tap("Profile", description = true)
        login("sam@mail.example", "sampass3")
        waitFor("Incorrect email or password")
    }

    private val noLabel = SemanticsMatcher("has no text or description") {
        SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
    }
}
