/*
 * Drives a multi-step sign-up screen in Jetpack Compose, plus a separate screen that confirms an
 * email link. RegistrationFlow keeps every entered field, one shared error flag, a loading flag
 * and the current RegistrationState in remembered state, and renders one step per state. Each
 * step's submit lambda validates locally or through RegistrationViewModel callbacks, then calls
 * newState to pick the next step. Once the password step completes, filledOut is set, and newState
 * routes every later forward move to the confirmation summary, where tapping a field jumps back to
 * edit it. ConfirmationDialog guards the close action, and EmailConfirmation calls the view model
 * once per uuid and shows success or failure.
 */
package com.zaldarex.access

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaldarex.R
import com.zaldarex.component.AppBar
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.ErrorPill
import com.zaldarex.component.NavType
import com.zaldarex.component.Navigation
import com.zaldarex.component.Screen
import com.zaldarex.component.ScreenLoader
import com.zaldarex.component.StyledButton
import com.zaldarex.component.TextButtonStyle
import com.zaldarex.component.TextField
import com.zaldarex.component.PasswordField
import com.zaldarex.component.textButtonColor
import com.zaldarex.wings.NewUser

/**
 * Entry point of the sign-up flow. onClickBack leaves the flow, from the quit dialog or the final
 * screen, and onSuccess is called once account creation returns a positive user id.
 */
@Composable
fun RegistrationFlow(context: Context, onClickBack: () -> Unit, onSuccess: () -> Unit) {
    // Controls ConfirmationDialog; the close icon sets it, and either dialog button or a dismissal
    // clears it.
    var confirmationDialog by remember { mutableStateOf(false) }
    // Field values live here, above the when, so they survive switching between steps and feed
    // both the summary and the NewUser request; remember does not keep them across a configuration
    // change.
    var name by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var bio by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }

    // Kept as a State object as well as a delegate, so the button labels can be handed the holder
    // and read loading themselves.
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    // One error flag is shared by all steps. Every transition and every edit resets it, so a
    // message never carries over to the next step.
    var error by remember { mutableStateOf(false) }
    // Current step; the flow starts at NAME.
    var state by remember { mutableStateOf(RegistrationState.NAME) }
    // Becomes true only after the password step succeeds; from then on, newState sends every
    // forward move to CONFIRMATION.
    var filledOut by remember { mutableStateOf(false) }

    // Obtained through viewModel(), so recompositions reuse the same RegistrationViewModel instead
    // of creating a new one.
    val model: RegistrationViewModel = viewModel()
    // One requester per input, so each step's LaunchedEffect can focus its own field when the step
    // appears.
    val nameFocusRequester = remember { FocusRequester() }
    val usernameFocusRequester = remember { FocusRequester() }
    val emailFocusRequester = remember { FocusRequester() }
    val bioFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val passwordTwoFocusRequester = remember { FocusRequester() }
    // May be null when no software keyboard controller is available, hence the safe calls below.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Placed outside Screen so the dialog can show over any step; choosing Quit leaves through
    // onClickBack.
    ConfirmationDialog(
        confirmationDialog,
        setShouldShow = { confirmationDialog = it },
        onSubmit = onClickBack
    )

    // The close icon only opens the quit dialog; it never leaves the flow directly.
    Screen(
        topBar = {
            AppBar(
                title = {},
                behavior = it,
                navigation = Navigation(
                    type = NavType.Close,
                    action = { confirmationDialog = true }
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Exactly one step is composed at a time. Leaving a branch drops its composables and
            // effects, and re-entering it runs its LaunchedEffect again.
            when (state) {
                RegistrationState.NAME -> {
                    // Names shorter than three characters set the error. For example, "Al" (length
                    // 2) fails, while "Ali" moves on to USERNAME, or to CONFIRMATION if filledOut
                    // is already true.
                    val nameSubmit = {
                        if (name.length < 3) {
                            error = true
                        } else {
                            state = newState(state, RegistrationState.USERNAME, filledOut)
                            error = false
                        }
                    }
                    Text(text = "Start by telling us what's your name?")
                    if (error) {
                        ErrorPill(text = "Name too short.")
                    }
                    // Typing clears the error, so the pill disappears as soon as the name is
                    // edited.
                    TextField(
                        value = name,
                        onValueChange = {
                            name = it
                            error = false
                        },
                        modifier = Modifier
                            .focusRequester(nameFocusRequester)
                            .onKeyEvent(SubmitOnEnterKey(nameSubmit))
                            .onFocusChanged {
                                // Either focus flag opens the keyboard, so focus requested by the
                                // LaunchedEffect below also raises it.
                                if (it.hasFocus || it.isFocused) keyboardController?.show()
                            },
                        multiline = false,
                        placeholder = {
                            Text(
                                text = "Alex Example"
                            )
                        }
                    )

                    // Uses the same lambda as the Enter key handler, so the button and the
                    // keyboard submit identically.
                    StyledButton(
                        onClick = nameSubmit,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        Text("Continue")
                    }

                    // Keyed on Unit, so this runs each time the NAME branch enters composition,
                    // not on every recomposition.
                    LaunchedEffect(Unit) {
                        RequestNameFocus(nameFocusRequester)()
                    }
                }
                RegistrationState.USERNAME -> {
                    // The same three-character rule as the name applies before any network work.
                    // Longer names go to checkUsername, whose Boolean result decides whether to
                    // advance.
                    val usernameSubmit = {
                        if (username.length < 3) {
                            error = true
                        } else {
                            // Disables the field and the button until one of the callbacks clears
                            // it, so a second check can't start while one is running.
                            loading = true
                            model.checkUsername(
                                context = context,
                                username = username,
                                onSuccess = {
                                    loading = false
                                    if (it) {
                                        state = newState(state, RegistrationState.EMAIL, filledOut)
                                        error = false
                                    } else {
                                        // A false result means the name was rejected; the same
                                        // message covers a short name, a rejection and a failed
                                        // request.
                                        error = true
                                    }
                                },
                                onError = {
                                    loading = false
                                    error = true
                                }
                            )
                        }
                    }

                    Text(text = "Now pick a unique username")
                    if (error) {
                        ErrorPill(
                            text = "Seems like username is invalid or already exists. Try something else."
                        )
                    }
                    TextField(
                        value = username,
                        onValueChange = {
                            username = it
                            error = false
                        },
                        enabled = !loading,
                        modifier = Modifier
                            .focusRequester(usernameFocusRequester)
                            .onKeyEvent(SubmitOnEnterKey(usernameSubmit))
                            .onFocusChanged {
                                if (it.hasFocus || it.isFocused) keyboardController?.show()
                            },
                        multiline = false,
                        placeholder = {
                            Text(
                                text = "alex_e"
                            )
                        },
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None
                        )
                    )

                    // Disabled while the check runs; the NAME button has no such guard because its
                    // check is local.
                    StyledButton(
                        onClick = usernameSubmit,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = !loading
                    ) {
                        // The label gets the loadingState holder rather than the current Boolean.
                        with(NextButtonLabel(loadingState)) { invoke() }
                    }

                    LaunchedEffect(Unit) {
                        RequestUsernameFocus(usernameFocusRequester)()
                    }
                }
                RegistrationState.EMAIL -> {
                    // No local check is made here. The email goes straight to checkEmail, and only
                    // a true result advances to BIO.
                    val emailSubmit = {
                        loading = true
                        model.checkEmail(
                            context = context,
                            email = email,
                            onSuccess = {
                                if (it) {
                                    state = newState(state, RegistrationState.BIO, filledOut)
                                    error = false
                                } else {
                                    error = true
                                }
                                loading = false
                            },
                            onError = {
                                loading = false
                                error = true
                            }
                        )
                    }

                    Text(text = "Now input your email")
                    if (error) {
                        ErrorPill(
                            text = "Seems like email is invalid or already exists. Try another email."
                        )
                    }
                    TextField(
                        value = email,
                        onValueChange = {
                            email = it
                            error = false
                        },
                        enabled = !loading,
                        modifier = Modifier
                            .focusRequester(emailFocusRequester)
                            .onKeyEvent(SubmitOnEnterKey(emailSubmit))
                            .onFocusChanged {
                                if (it.hasFocus || it.isFocused) keyboardController?.show()
                            },
                        multiline = false,
                        placeholder = {
                            Text(
                                text = "alex.e@mail.example"
                            )
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email
                        )
                    )

                    StyledButton(
                        onClick = emailSubmit,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = !loading
                    ) {
                        with(NextButtonLabel(loadingState)) { invoke() }
                    }

                    LaunchedEffect(Unit) {
                        RequestEmailFocus(emailFocusRequester)()
                    }
                }
                RegistrationState.BIO -> {
                    // BIO has no validation, so an empty bio moves on as well. The field has no
                    // key handler, so only the button advances.
                    val next = {
                        state = newState(state, RegistrationState.PASSWORD, filledOut)
                        error = false
                    }

                    Text(text = "Tell us a bit about yourself!")
                    TextField(
                        value = bio,
                        onValueChange = {
                            bio = it
                            error = false
                        },
                        modifier = Modifier
                            .focusRequester(bioFocusRequester)
                            .onFocusChanged {
                                if (it.hasFocus || it.isFocused) keyboardController?.show()
                            },
                        multiline = true,
                        placeholder = {
                            Text(
                                text = "A few words about you"
                            )
                        }
                    )

                    StyledButton(
                        onClick = next,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        Text("Continue")
                    }

                    LaunchedEffect(Unit) {
                        RequestBioFocus(bioFocusRequester)()
                    }
                }
                RegistrationState.PASSWORD -> {
                    Text(text = "Finally, setup your password \ud83d\ude48")
                    if (error) {
                        ErrorPill(
                            text = "Please make sure both passwords are matching"
                        )
                    }
                    // Only equality is checked: any pair of identical strings, including two empty
                    // fields, moves on to CONFIRMATION.
                    val save = {
                        if (password != confirmPassword) {
                            error = true
                        } else {
                            // newState runs before filledOut is set, but the target is
                            // CONFIRMATION either way, so this order does not change where the
                            // first pass lands.
                            state = newState(state, RegistrationState.CONFIRMATION, filledOut)
                            // From here on, any edit made after jumping back from the summary
                            // returns straight to CONFIRMATION.
                            filledOut = true
                            error = false
                        }
                    }
                    // Enter in this field is handled by RequestConfirmPasswordFocusOnEnter, which
                    // is given the second field's requester; Enter in the second field runs save.
                    PasswordField(
                        value = password,
                        onValueChange = {
                            password = it
                            error = false
                        },
                        modifier = Modifier
                            .focusRequester(passwordFocusRequester)
                            .onKeyEvent(RequestConfirmPasswordFocusOnEnter(passwordTwoFocusRequester))
                            .onFocusChanged {
                                if (it.hasFocus || it.isFocused) keyboardController?.show()
                            },
                        isError = error,
                        enabled = !loading,
                    )
                    PasswordField(
                        value = confirmPassword,
                        onValueChange = {
                            confirmPassword = it
                            error = false
                        },
                        modifier = Modifier
                            .focusRequester(passwordTwoFocusRequester)
                            .onKeyEvent(SubmitOnEnterKey(save)),
                        placeholder = "Enter your password again",
                        label = "Confirm Password",
                        isError = error,
                        enabled = !loading,
                    )

                    StyledButton(
                        onClick = save,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        Text("Save")
                    }

                    LaunchedEffect(Unit) {
                        RequestPasswordFocus(passwordFocusRequester)()
                    }
                }
                // Summary step. Every field is disabled so it can't be typed into, and each
                // field's clickable modifier returns to its own step.
                RegistrationState.CONFIRMATION -> {
                    Text(text = "Check and make sure everything looks correct")
                    if (error) {
                        ErrorPill(
                            text = "Sorry something went wrong. Please check the details and try again later."
                        )
                    }
                    // Read-only summary fields; tapping one jumps back to its step
                    TextField(
                        value = name,
                        onValueChange = {},
                        modifier = Modifier.clickable {
                            error = false
                            // Because the current state is CONFIRMATION, newState returns the
                            // requested step even though filledOut is true. For example, tapping
                            // the email row goes to EMAIL, and submitting a valid email there
                            // comes straight back here instead of going to BIO.
                            state = newState(state, RegistrationState.NAME, filledOut)
                        },
                        multiline = false,
                        enabled = false,
                        placeholder = {
                            Text(text = "Name")
                        }
                    )
                    TextField(
                        value = username,
                        onValueChange = {},
                        modifier = Modifier.clickable {
                            error = false
                            state = newState(state, RegistrationState.USERNAME, filledOut)
                        },
                        multiline = false,
                        enabled = false,
                        placeholder = {
                            Text(text = "Username")
                        }
                    )
                    TextField(
                        value = email,
                        onValueChange = {},
                        modifier = Modifier.clickable {
                            error = false
                            state = newState(state, RegistrationState.EMAIL, filledOut)
                        },
                        multiline = false,
                        enabled = false,
                        placeholder = {
                            Text(text = "Email")
                        }
                    )
                    TextField(
                        value = bio,
                        onValueChange = {},
                        modifier = Modifier.clickable {
                            error = false
                            state = newState(state, RegistrationState.BIO, filledOut)
                        },
                        multiline = true,
                        enabled = false,
                        placeholder = {
                            Text(text = "Bio")
                        }
                    )
                    // The stored password is shown through PasswordField. Tapping it reopens
                    // PASSWORD, where both fields must be matched again.
                    PasswordField(
                        value = password,
                        onValueChange = {},
                        modifier = Modifier.clickable {
                            error = false
                            state = newState(state, RegistrationState.PASSWORD, filledOut)
                        },
                        isError = error,
                        enabled = false,
                    )

                    // Builds a NewUser from all the collected fields with id -1 and sends it
                    // through createAccount; the button stays disabled until a callback clears
                    // loading.
                    val submit = {
                        loading = true
                        model.createAccount(
                            context = context,
                            newUser = NewUser(
                                id = -1,
                                username = username,
                                name = name,
                                email = email,
                                bio = bio,
                                password = password
                            ),
                            onSuccess = {
                                if (it.user.id > 0 ) {
                                    // A positive id counts as success. newState(CONFIRMATION,
                                    // VERIFICATION, true) returns VERIFICATION because the current
                                    // state is CONFIRMATION; the user is then kept in currentUser
                                    // and the caller's onSuccess runs.
                                    state = newState(state, RegistrationState.VERIFICATION, filledOut)
                                    currentUser = it.user
                                    onSuccess()
                                    error = false
                                } else {
                                    // A response whose user id is zero or negative is treated like
                                    // a failed request, and the summary stays on screen with the
                                    // error pill.
                                    error = true
                                }
                                loading = false
                            },
                            onError = {
                                error = true
                                loading = false
                            }
                        )
                    }

                    StyledButton(
                        onClick = submit,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = !loading
                    ) {
                        // The label is handed loadingState, like the next buttons on the checked
                        // steps.
                        with(CreateAccountButtonLabel(loadingState)) { invoke() }
                    }
                }
                // Final step after an account is created. It has no path back into the form, only
                // onClickBack.
                RegistrationState.VERIFICATION -> {
                    Text(text = "Look for a confirmation email like the one below in your inbox (or spam \ud83d\ude1e)")
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                vertical = 16.dp
                            ),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_verification_email),
                            contentDescription = "verification-email-mock"
                        )
                    }
                    StyledButton(
                        onClick = onClickBack,
                        buttonStyle = ButtonStyle.Filled,
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        Text("Back to Login")
                    }
                }
            }
        }
    }
}

/**
 * Chooses the next step. While filledOut is true, any move from a step other than CONFIRMATION
 * goes to CONFIRMATION; every other move goes to the requested step. For example, (EMAIL, BIO,
 * true) gives CONFIRMATION, (CONFIRMATION, NAME, true) gives NAME, and (NAME, USERNAME, false)
 * gives USERNAME.
 */
fun newState(currentState: RegistrationState, newState: RegistrationState, filledOut: Boolean): RegistrationState {
    return if (filledOut && currentState != RegistrationState.CONFIRMATION) {
        RegistrationState.CONFIRMATION
    } else {
        newState
    }
}

/**
 * Quit dialog for the flow; the caller owns its visibility through shouldShow and setShouldShow.
 */
@Composable
fun ConfirmationDialog(shouldShow: Boolean, setShouldShow: (Boolean) -> Unit, onSubmit: () -> Unit) {
    if (shouldShow) {
        // Quit runs onSubmit before hiding the dialog. Cancel, a tap outside and the back key go
        // through setShouldShow(false) only, leaving the flow as it was.
        AlertDialog(
            onDismissRequest = {
                setShouldShow(false)
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        onSubmit()
                        setShouldShow(false)
                    },
                    shape = ShapeDefaults.Small,
                    colors = textButtonColor(TextButtonStyle.Danger)
                ) {
                    Text(
                        "Quit"
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        setShouldShow(false)
                    },
                    shape = ShapeDefaults.Small,
                    colors = textButtonColor(TextButtonStyle.Regular)
                ) {
                    Text(
                        "Cancel"
                    )
                }
            },
            title = {
                Text(
                    "Quit registration?"
                )
            },
            text = {
                Text(
                    "Your progress will be lost."
                )
            }
        )
    }
}

/**
 * Shows the result of confirming an email for the given uuid, with a button back to login after
 * either outcome.
 */
@Composable
fun EmailConfirmation(context: Context, uuid: String, onClickBack: () -> Unit) {
    // Starts true so the loader shows until confirmEmail answers.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf(false) }
    val model: RegistrationViewModel = viewModel()

    // Keyed on uuid, so the request is sent when this screen enters composition and again if a
    // different uuid arrives.
    LaunchedEffect(uuid) {
        // A false result and the error callback both end in the error message; only a true result
        // shows the confirmation title.
        model.confirmEmail(
            context = context,
            uuid = uuid,
            onSuccess = {
                loading = false
                error = !it
            },
            onError = {
                loading = false
                error = true
            }
        )
    }

    Screen {
        // The loader fills the screen while waiting; the result column appears only after a
        // callback has cleared loading.
        if (loading) {
            ScreenLoader()
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                if (error) {
                    ErrorPill(text = "Something went wrong. Please try again later.")
                } else {
                    Text(
                        text = "Email Confirmed!",
                        modifier = Modifier.padding(
                            vertical = 16.dp
                        ),
                        style = MaterialTheme.typography.titleLarge
                    )
                }

                // The button shows after both outcomes, so the user can leave once loading ends.
                StyledButton(
                    onClick = onClickBack,
                    buttonStyle = ButtonStyle.Filled,
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    Text("Back to Login")
                }
            }
        }
    }
}
