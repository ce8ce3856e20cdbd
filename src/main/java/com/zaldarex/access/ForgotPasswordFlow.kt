/*
 * Runs a three-step password reset screen: it asks for the account email, then an 8-character
 * code, then a new password typed twice, and composes only the step named by the state value. Each
 * step builds a local next lambda that sets loading, calls a SessionViewModel method with success
 * and failure callbacks, and on success either advances state or, at the last step, calls
 * onSuccess. The fields, error flag and loading flag are remembered across recompositions, so the
 * email and code typed in earlier steps are sent again by later steps. In every step the primary
 * button runs next, and so does the Enter key on the step's last field when its conditions hold.
 */
package com.zaldarex.access

import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zaldarex.component.AppBar
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.ErrorPill
import com.zaldarex.component.LinearLoader
import com.zaldarex.component.Navigation
import com.zaldarex.component.NavType
import com.zaldarex.component.Screen
import com.zaldarex.component.StyledButton
import com.zaldarex.component.TextField
import com.zaldarex.component.PasswordField
import com.zaldarex.ui.theme.onPrimary

/**
 * context is used to build the view model and is passed into each of its calls; onClickBack is
 * wired to the app bar's back navigation, and onSuccess runs only after resetPassword reports
 * success.
 */
@Composable
fun ForgotPasswordFlow(
    context: Context,
    onClickBack: () -> Unit,
    onSuccess: () -> Unit
) {
    // The email is kept for the whole flow because the CODE and PASSWORD steps send email.text
    // again, not only the SEARCH step.
    var email by remember { mutableStateOf(TextFieldValue("")) }
    var code by remember { mutableStateOf(TextFieldValue("")) }
    var password by remember { mutableStateOf(TextFieldValue("")) }
    var confirmPassword by remember { mutableStateOf(TextFieldValue("")) }
    // There is one FocusRequester per field: each step's LaunchedEffect focuses its first field,
    // and Enter in the first password field moves focus to the confirm field.
    val focusEmail = remember { FocusRequester() }
    val focusCode = remember { FocusRequester() }
    val focusPassword = remember { FocusRequester() }
    val focusConfirmPassword = remember { FocusRequester() }
    // One error flag serves all three steps. Each step reads it with its own message, and editing
    // a field or passing a step clears it.
    var error by remember { mutableStateOf(false) }
    // While true, the fields and the step's button are disabled and the button label is replaced
    // by a loader; every success and failure callback sets it back to false.
    var loading by remember { mutableStateOf(false) }
    // Starts at SEARCH and only moves forward, SEARCH to CODE to PASSWORD, and only inside success
    // callbacks; no path in this function sets it back to an earlier step.
    var state by remember { mutableStateOf(ForgotPasswordState.SEARCH) }
    // The factory builds SessionViewModel(context, true) only when no instance is stored for the
    // current owner, so recompositions reuse the same view model.
    val vm: SessionViewModel = viewModel(
        factory = viewModelFactory {
            initializer { SessionViewModel(context, true) }
        }
    )

    // Screen hands its scroll behavior to the app bar, and the content lambda ignores the value it
    // receives.
    Screen(
        topBar = { behavior ->
            AppBar(
                title = { Text("Forgot Password") },
                behavior = behavior,
                navigation = Navigation(type = NavType.Back, action = onClickBack)
            )
        }
    ) { _ ->
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // When state changes, the previous branch leaves composition and the new one enters,
            // so the new step's LaunchedEffect runs once on arrival.
            when (state) {
                ForgotPasswordState.SEARCH -> {
                    // Sends email.text as typed with no check, so an empty email is also searched;
                    // success clears error and moves to CODE, and failure shows the not-found
                    // pill.
                    val next = {
                        loading = true
                        vm.findAccount(
                            context = context,
                            email = email.text,
                            onSuccess = {
                                loading = false
                                error = false
                                state = ForgotPasswordState.CODE
                            },
                            onFailure = {
                                error = true
                                loading = false
                            }
                        )
                    }

                    Text("What's the email associated with your account?")
                    if (error) {
                        ErrorPill(text = "Account not found with the given email.")
                    }
                    // Any edit clears error, so the pill disappears as soon as the user changes
                    // the email after a failed search.
                    TextField(
                        value = email,
                        onValueChange = {
                            error = false
                            email = it
                        },
                        modifier = Modifier
                            .focusRequester(focusEmail)
                            .onKeyEvent { e ->
                                if (e.type == KeyEventType.KeyUp && e.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                                    // Only KeyUp is matched, so one Enter press runs next once
                                    // rather than on both down and up; returning true consumes the
                                    // event.
                                    next()
                                    true
                                } else false
                            },
                        enabled = !loading,
                        isError = error,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
                    ) {
                        Text("Email")
                    }
                    StyledButton(
                        onClick = next,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        enabled = !loading
                    ) {
                        // The loader replaces the label only while a request is pending; the
                        // button is disabled at the same time.
                        if (loading) {
                            LinearLoader(color = onPrimary())
                        } else {
                            Text("Search")
                        }
                    }
                    // The Unit key makes the effect run once when this branch enters composition,
                    // not on every recomposition, so typing does not re-request focus.
                    LaunchedEffect(Unit) {
                        focusEmail.requestFocus()
                    }
                }
                ForgotPasswordState.CODE -> {
                    // Sends the remembered email with the code; success clears error and moves to
                    // PASSWORD, and failure shows the incorrect-code pill.
                    val next = {
                        loading = true
                        vm.verifyCode(
                            context = context, email = email.text, code = code.text,
                            onSuccess = {
                                loading = false
                                error = false
                                state = ForgotPasswordState.PASSWORD
                            },
                            onFailure = {
                                loading = false
                                error = true
                            }
                        )
                    }
                    // The 8 here matches the length checks on Enter and on the button below.
                    Text("Check your email for a one time 8 digit code")
                    if (error) {
                        ErrorPill(text = "Incorrect code")
                    }
                    TextField(
                        value = code,
                        onValueChange = {
                            error = false
                            code = it
                        },
                        modifier = Modifier
                            .focusRequester(focusCode)
                            .onKeyEvent { e ->
                                if (e.type == KeyEventType.KeyUp && e.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER &&
                                    code.text.trim().length == 8
                                ) {
                                    // Reached only when the trimmed code has exactly 8 characters,
                                    // e.g. "12345678 " passes but "1234567" does not, so Enter
                                    // returns false and the event is not consumed.
                                    next()
                                    true
                                } else false
                            },
                        enabled = !loading,
                        isError = error,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    ) {
                        Text("Code")
                    }
                    // Enabled only for exactly 8 characters after trimming; the characters
                    // themselves are not checked here, and the Number keyboard type only affects
                    // which keyboard is shown.
                    StyledButton(
                        onClick = next,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        enabled = !loading && code.text.trim().length == 8
                    ) {
                        if (loading) {
                            LinearLoader(color = onPrimary())
                        } else {
                            Text("Next")
                        }
                    }
                    LaunchedEffect(Unit) {
                        focusCode.requestFocus()
                    }
                }
                ForgotPasswordState.PASSWORD -> {
                    // Compares the two password fields before any request; on a mismatch it sets
                    // error and makes no view model call.
                    val next = {
                        if (password.text != confirmPassword.text) {
                            error = true
                        } else {
                            loading = true
                            // Sends the remembered email and code with the new password; success
                            // hands control to onSuccess and leaves state at PASSWORD, while
                            // failure shows the generic pill.
                            vm.resetPassword(
                                context = context,
                                email = email.text,
                                code = code.text,
                                newPassword = password.text,
                                onSuccess = {
                                    loading = false
                                    onSuccess()
                                },
                                onFailure = {
                                    loading = false
                                    error = true
                                }
                            )
                        }
                    }

                    Text("Enter a new password")
                    if (error) {
                        // The same message is shown for a password mismatch and for a failed
                        // reset, since both set the one error flag.
                        ErrorPill(text = "Something went wrong. Please try again later.")
                    }
                    PasswordField(
                        placeholder = "",
                        value = password,
                        onValueChange = {
                            error = false
                            password = it
                        },
                        modifier = Modifier
                            .focusRequester(focusPassword)
                            .onKeyEvent { e ->
                                if (e.type == KeyEventType.KeyUp && e.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER
                                    && password.text.length >= 3) {
                                    // Enter in the first field never submits; once the password
                                    // has at least 3 characters it moves focus to the confirm
                                    // field, otherwise the key is not consumed.
                                    focusConfirmPassword.requestFocus()
                                    true
                                } else false
                            },
                        enabled = !loading,
                        isError = error
                    )
                    PasswordField(
                        placeholder = "",
                        label = "Confirm Password",
                        value = confirmPassword,
                        onValueChange = {
                            error = false
                            confirmPassword = it
                        },
                        modifier = Modifier
                            .focusRequester(focusConfirmPassword)
                            .onKeyEvent { e ->
                                if (e.type == KeyEventType.KeyUp && e.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER &&
                                    password.text.length >= 3 &&
                                    password.text == confirmPassword.text
                                ) {
                                    // Submits only with at least 3 characters and an exact match,
                                    // the same rule as the button: "abc" and "abc" pass, while
                                    // "ab" and "ab", or "abc" and "abd", do not.
                                    next()
                                    true
                                } else false
                            },
                        enabled = !loading,
                        isError = error
                    )
                    // Enabled under the same length-and-match rule as Enter in the confirm field,
                    // so the button and the key submit under identical conditions.
                    StyledButton(
                        onClick = next,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 12.dp),
                        enabled = !loading && password.text.length >= 3 &&
                                password.text == confirmPassword.text
                    ) {
                        if (loading) {
                            LinearLoader(color = onPrimary())
                        } else {
                            Text("Reset")
                        }
                    }
                    // Focuses the new-password field when this step first appears, following the
                    // same run-once rule as the earlier steps.
                    LaunchedEffect(Unit) {
                        focusPassword.requestFocus()
                    }
                }
            }
        }
    }
}
