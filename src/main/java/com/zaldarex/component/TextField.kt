/*
 * Provides outlined text inputs in two forms: one takes a TextFieldValue, so callers keep cursor
 * and selection, and one takes a plain String. Each form also has a password version. Each
 * password field keeps its own remembered showPassword flag, flips it from its trailing icon
 * button, picks masking and icon from it, and then hands everything to the matching TextField.
 * Each TextField derives keyboard options, Done handling and line limits from the multiline flag,
 * adds vertical padding, and passes the rest to OutlinedTextField. The text itself stays with the
 * caller, through value and onValueChange.
 */
package com.zaldarex.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Password input for a TextFieldValue. Visibility starts hidden and is held only in this
 * composition, so it returns to hidden whenever the field leaves and re-enters composition.
 */
@Composable
fun PasswordField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Enter your password",
    label: String = "Password",
    multiline: Boolean = false,
    fillWidth: Boolean = true,
    enabled: Boolean = true,
    isError: Boolean = false,
) {
    var showPassword by remember { mutableStateOf(false) }

    // Passing non-null keyboardOptions makes TextField use them as given instead of its own Done
    // default. Its focus-clearing Done handler still applies here, because multiline is false by
    // default and keepFocus is not passed.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        multiline = multiline,
        fillWidth = fillWidth,
        enabled = enabled,
        isError = isError,
        trailingIcon = {
            IconButton(onClick = { showPassword = !showPassword }) {
                // The icon tracks the flag: the first render is masked and shows VisibilityOff,
                // and one tap unmasks the text and shows Visibility.
                Icon(
                    if (showPassword) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                    contentDescription = "Toggle password visibility"
                )
            }
        },
        visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        placeholder = {Text(placeholder)},
        label = {Text(label)},
    )
}


/**
 * String counterpart of the password field above, with the same toggle and masking. It forwards to
 * the String TextField, which takes no keepFocus, so Done handling comes from that function's own
 * actions default.
 */
@Composable
fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "Enter your password",
    label: String = "Password",
    multiline: Boolean = false,
    fillWidth: Boolean = true,
    enabled: Boolean = true,
    isError: Boolean = false,
) {
    var showPassword by remember { mutableStateOf(false) }

    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        multiline = multiline,
        fillWidth = fillWidth,
        enabled = enabled,
        isError = isError,
        trailingIcon = {
            IconButton(onClick = { showPassword = !showPassword }) {
                Icon(
                    if (showPassword) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                    contentDescription = "Toggle password visibility"
                )
            }
        },
        visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        placeholder = {Text(placeholder)},
        label = {Text(label)},
    )
}

/**
 * Wraps OutlinedTextField. Line counts, keyboard options and the Done action all follow the
 * multiline flag.
 */
@Composable
fun TextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    multiline: Boolean = false,
    fillWidth: Boolean = true,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions? = null,
    keepFocus: Boolean = false,
    placeholder: @Composable (() -> Unit)? = null,
    label: @Composable (() -> Unit)? = null,
) {
    // Read here so the Done handler below can clear focus from whichever field holds it.
    val focusManager = LocalFocusManager.current

    // Options from the caller are used whole. Without them, single-line fields get an
    // ImeAction.Done key and multiline fields keep KeyboardOptions.Default.
    val options = keyboardOptions ?: if (multiline) KeyboardOptions.Default else KeyboardOptions(imeAction = ImeAction.Done)
    // When multiline or keepFocus is set, pressing Done leaves focus where it is. Otherwise Done
    // clears focus, which also dismisses the keyboard.
    val actions = if(multiline || keepFocus) KeyboardActions.Default
    else KeyboardActions(onDone = { focusManager.clearFocus() })

    // Shadows the modifier parameter and adds 8dp of padding above and below. With fillWidth
    // false, the field gets only that padding and no fillMaxWidth.
    val modifier = if(fillWidth) modifier
        .fillMaxWidth()
        .padding(vertical = 8.dp) 
    else modifier.padding(vertical = 8.dp)

    // singleLine is the inverse of multiline. A multiline field shows between 3 and 5 lines, and
    // any other field shows exactly one.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = !multiline,
        maxLines = if (multiline) 5 else 1,
        minLines = if (multiline) 3 else 1,
        enabled = enabled,
        placeholder = placeholder,
        label = label,
    )
}

/**
 * String variant of the TextField above. It differs in two ways: the caller may supply
 * KeyboardActions directly instead of a keepFocus flag, and the vertical padding is 4dp instead of
 * 8dp.
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    multiline: Boolean = false,
    fillWidth: Boolean = true,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions? = null,
    actions: KeyboardActions? = null,
    placeholder: @Composable (() -> Unit)? = null,
    label: @Composable (() -> Unit)? = null,
) {
    val focusManager = LocalFocusManager.current

    // Same rule as the TextFieldValue variant: caller options are used whole, else Done for
    // single-line and defaults for multiline.
    val options = keyboardOptions?: 
        if (multiline) KeyboardOptions.Default else KeyboardOptions(imeAction = ImeAction.Done)
    // Actions from the caller replace the focus-clearing handler entirely. Without them, a
    // single-line field clears focus on Done and a multiline field gets KeyboardActions.Default.
    val actions = actions?: 
        if(multiline) KeyboardActions.Default 
        else KeyboardActions(onDone = { focusManager.clearFocus() })

    // Shadows the modifier parameter. For example, fillWidth true yields fillMaxWidth followed by
    // 4dp top and bottom padding.
    val modifier = if(fillWidth) modifier
        .fillMaxWidth()
        .padding(vertical = 4.dp)
    else
        modifier.padding(vertical = 4.dp)

    // Same OutlinedTextField setup as the TextFieldValue variant, so multiline again means 3 to 5
    // visible lines and single-line means one.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = !multiline,
        maxLines = if (multiline) 5 else 1,
        minLines = if (multiline) 3 else 1,
        enabled = enabled,
        placeholder = placeholder,
        label = label,
    )
}
