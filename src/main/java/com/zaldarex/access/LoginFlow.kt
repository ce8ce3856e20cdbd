/*
 * Renders a Compose login screen with an e-mail field, a password field, a login button, a
 * forgot-password link and a registration button. Four remembered values drive it: the two inputs,
 * an error flag and a loading flag. Pressing Enter in the password field and tapping the login
 * button make the same SessionViewModel.login call with the e-mail and the password text. Success
 * is passed straight to onSuccess, failure sets the error flag and clears loading, and editing
 * either field clears the error.
 */
package com.zaldarex.access

import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zaldarex.R
import com.zaldarex.component.AppBar
import com.zaldarex.component.ButtonStyle
import com.zaldarex.component.ClickableText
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
 * ExperimentalLayoutApi is needed for WindowInsets.isImeVisible, which the registration button
 * depends on.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun LoginFlow(
	context: Context,
	onClickForgotPassword: () -> Unit,
	onClickRegistration: () -> Unit,
	onClickBack: () -> Unit,
	onSuccess: () -> Unit
) {
	// Attached to the password field, so every request moves focus to the password input.
	val passwordFocusRequester = remember { FocusRequester() }
	// This can be null, and the safe calls below then skip showing the keyboard.
	val keyboardController = LocalSoftwareKeyboardController.current

	var email by remember { mutableStateOf("") }
	// The password is held as a TextFieldValue, which keeps text and selection together, but only
	// its text is sent to login.
	var password by remember { mutableStateOf(TextFieldValue("")) }
	var isError by remember { mutableStateOf(false) }
	var loading by remember { mutableStateOf(false) }

	// The factory runs only when the owner has no SessionViewModel yet, so context and the true
	// flag are used once and recompositions get the same instance.
	val sessionViewModel: SessionViewModel = viewModel(
		factory = viewModelFactory { initializer { SessionViewModel(context, true) } }
	)

	Screen(
		topBar = { scrollBehavior ->
			AppBar(
				title = {},
				behavior = scrollBehavior,
				navigation = Navigation(NavType.Back, onClickBack))
		},
		content = { padding ->
			Column(
				modifier = Modifier
					.fillMaxSize()
					.padding(horizontal = 16.dp)
					.imePadding(),
				verticalArrangement = Arrangement.SpaceBetween
			) {
				// As the first of three children under SpaceBetween, this empty box keeps the form
				// in the middle and the registration column at the bottom.
				Box(contentAlignment = Alignment.TopStart) {}
				Column(
					modifier = Modifier.fillMaxWidth(),
					verticalArrangement = Arrangement.Center,
					horizontalAlignment = Alignment.CenterHorizontally
				) {
					Box(
						modifier = Modifier.padding(bottom = 24.dp),
						contentAlignment = Alignment.TopStart
					) {
						Image(
							painter = painterResource(id = R.drawable.logo),
							contentDescription = "logo",
							modifier = Modifier
								.size(100.dp)
								.clip(CircleShape),
							alignment = Alignment.Center,
							contentScale = ContentScale.Crop
						)
					}
					// Only the login onFailure callbacks set isError, and any edit to either field
					// resets it to false.
					if (isError) {
						ErrorPill(text = "Incorrect email or password")
					}
					TextField(
						value = email,
						onValueChange = {
							isError = false
							email = it
						},
						modifier = Modifier
							.fillMaxWidth()
							.onKeyEvent { keyEvent ->
								if (keyEvent.type == KeyEventType.KeyUp && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
									// Matching only KeyUp moves focus once per Enter press instead
									// of on both the down and up events, and returning true
									// consumes the key so the e-mail field ignores it.
									passwordFocusRequester.requestFocus()
									true
								} else false
							}
							.onFocusChanged {
								// The keyboard opens whenever this field gains focus, including
								// when focus arrives programmatically.
								if (it.hasFocus ||
									it.isFocused
								) keyboardController?.show()
							},
						enabled = !loading,
						isError = isError,
						keyboardOptions = KeyboardOptions(
							keyboardType = KeyboardType.Email
						),
						actions = KeyboardActions(onDone = {
							passwordFocusRequester.requestFocus()
						}),
						label = { Text("E-mail") },
						placeholder = { Text("E-mail") }
					)
					PasswordField(
						value = password,
						onValueChange = { value ->
							isError = false
							password = value
						},
						modifier = Modifier
							.fillMaxWidth()
							.focusRequester(passwordFocusRequester)
							.onKeyEvent { keyEvent ->
								if (keyEvent.type == KeyEventType.KeyUp && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
									// Loading is set before the call so the fields and button are
									// disabled while the request runs, which blocks a second
									// submit. Only onFailure sets it back, so after success the
									// screen stays disabled.
									loading = true
									sessionViewModel.login(
										context = context,
										email = email,
										password = password.text,
										onSuccess = onSuccess,
										onFailure = {
											isError = true
											loading = false
										}
									)
									// Consuming the Enter key keeps the field from also handling
									// it as input.
									true
								} else false
							}
							.onFocusChanged {
								// This brings the keyboard up when focus moves here from the
								// e-mail field's Enter or Done action.
								if (it.hasFocus ||
									it.isFocused
								) keyboardController?.show()
							},
						enabled = !loading,
						isError = isError
					)
					// While loading, the label is replaced by a loader in the onPrimary color, and
					// the button is disabled by the same flag.
					StyledButton(
						content = {
							if (loading) {
								LinearLoader(
									color = onPrimary()
								)
							} else {
								Text(
									text = "Login",
								)
							}
						},
						onClick = {
							loading = true
							sessionViewModel.login(
								context = context,
								email = email,
								password = password.text,
								onSuccess = onSuccess,
								onFailure = {
									isError = true
									loading = false
								}
							)
						},
						modifier = Modifier
							.fillMaxWidth()
							.padding(vertical = 4.dp),
						buttonStyle = ButtonStyle.Filled,
						enabled = !loading
					)
					// The link only forwards the tap to the caller; no entered e-mail is passed
					// on.
					ClickableText(
						text = "Forgot Password?",
						modifier = Modifier.fillMaxWidth(),
						style = MaterialTheme.typography.bodySmall,
						onClick = onClickForgotPassword
					)
				}
				Column(
					modifier = Modifier.padding(bottom = 16.dp),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					// The registration button is hidden while the on-screen keyboard shows,
					// leaving room for the form that imePadding pushes up.
					if (!WindowInsets.isImeVisible)
						// The bordered style sets this apart from the filled login button, and its
						// label comes from signUpLabel.
						StyledButton(
							content = { ComposableSingletonsAccessComponentsKt.signUpLabel() },
							onClick = onClickRegistration,
							modifier = Modifier.fillMaxWidth(),
							buttonStyle = ButtonStyle.Bordered
						)
				}
			}
		}
	)
}
