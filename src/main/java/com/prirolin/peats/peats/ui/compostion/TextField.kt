/*
 * Provides themed Material 3 text fields for email, password, verification-code and multi-line
 * input. Each field is stateless: the caller passes the current value and a change callback, and
 * the field keeps no text of its own. All four share one styling recipe. They use 16dp padding,
 * 18sp text in the onBackground color, a label built from tips, and the screen background as the
 * container color when focused, unfocused or disabled, so the field blends into the page. The
 * verification-code field places its input inside a Row, with a send button as the trailing icon.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.theme.PeatsTheme
import com.prirolin.peats.peats.ui.theme.verificationCodeButtonColor

/**
 * The typed text appears only after the caller feeds the new string back through value. If the
 * caller ignores onValueChange, the field keeps showing the old text. An empty tips gives an empty
 * label.
 */
@Composable
fun EmailTextField(
    modifier: Modifier = Modifier,
    value: String = "",
    tips: String = "",
    onValueChange: (String) -> Unit = {},
) {
    // The caller's modifier is applied first, then the 16dp padding and full width, so any padding
    // the caller adds stacks with the 16dp. The Email keyboard type only shapes the soft keyboard;
    // the text is not checked here.
    TextField(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        value = value,
        onValueChange = onValueChange,
        readOnly = false,
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp
        ),
        maxLines = 1,
        label = { Text(
            text = tips,
            style = MaterialTheme.typography.titleSmall
        ) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.background,
            unfocusedContainerColor = MaterialTheme.colorScheme.background,
            disabledContainerColor = MaterialTheme.colorScheme.background
        )
    )
}

/**
 * Unlike the email field, changeValue has no default, so every caller must pass it. The tips
 * default is read from string resources during composition, which is why it can only be used from
 * a composable.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier = Modifier,
    value: String = "",
    tips: String = stringResource(R.string.string_tips_input_password),
    showCiphertext: Boolean = false,
    onVisibilityClick: () -> Unit = {},
    changeValue: (String) -> Unit
) {
    // The showCiphertext flag drives both the trailing icon and the visualTransformation choice,
    // so both follow a single state owned by the caller.
    TextField(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        value = value,
        onValueChange = changeValue,
        readOnly = false,
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp
        ),
        label = {
            Text(text = tips, style = MaterialTheme.typography.titleSmall)
        },
        singleLine = true,
        maxLines = 1,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = { PasswordVisibilityIcon(onVisibilityClick, showCiphertext) },
        visualTransformation =
        if (showCiphertext) PasswordVisualTransformation() else VisualTransformation.None,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.background,
            unfocusedContainerColor = MaterialTheme.colorScheme.background,
            disabledContainerColor = MaterialTheme.colorScheme.background
        ),
        isError = false
    )
}

/**
 * 验证码页面的表单布局
 */
@Composable
fun VerificationCodeTextField(
    modifier: Modifier = Modifier,
    value: String = "",
    enable: Boolean = true,
    tips: String = stringResource(R.string.string_tips_verification_code),
    changeValue: (String) -> Unit,
    codeButtonContent: String,
    sendCode: () -> Unit,
) {
    // The Row is needed because weight is only available in RowScope. The caller's modifier goes
    // to the TextField, not the Row, so sizing passed in affects the input and not the whole row.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Because the field is the Row's only child, weight(1f) gives it all the width left after
        // its padding. The Number keyboard only changes the soft keyboard layout, and any
        // characters still reach changeValue unfiltered.
        TextField(
            modifier = modifier
                .padding(16.dp)
                .weight(1f)
                .background(MaterialTheme.colorScheme.background),
            value = value,
            onValueChange = changeValue,
            readOnly = false,
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp
            ),
            label = { Text( tips) },
            singleLine = true,
            maxLines = 1,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            trailingIcon = {
                Button(
                    onClick = sendCode,
                    modifier = Modifier
                        .width(68.dp)
                        .fillMaxWidth(0.4f)
                        .paddingLR(6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = verificationCodeButtonColor),
                    enabled = enable
                ) {
                    // The caller owns this label, so changing the button text means recomposing
                    // with a new string. The enable flag disables only the button, so the code
                    // stays editable while sending is blocked.
                    Text(text = codeButtonContent)
                }

            },
            isError = false,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.background,
                unfocusedContainerColor = MaterialTheme.colorScheme.background,
                disabledContainerColor = MaterialTheme.colorScheme.background
            )
        )
    }
}

/**
 * This field repeats the email field's styling but drops singleLine, maxLines and the keyboard
 * type. Long text therefore wraps, Enter inserts a new line, and the field grows in height with
 * its content.
 */
@Composable
fun MultiLineTextField(
    modifier: Modifier = Modifier,
    value: String = "",
    tips: String = "",
    onValueChange: (String) -> Unit = {},
) {

    TextField(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        value = value,
        onValueChange = onValueChange,
        readOnly = false,
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp
        ),
        label = { Text(
            text = tips,
            style = MaterialTheme.typography.titleSmall
        ) },
        singleLine = false,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.background,
        unfocusedContainerColor = MaterialTheme.colorScheme.background,
        disabledContainerColor = MaterialTheme.colorScheme.background
        )
    )
}

/**
 * This preview is shown only by the IDE's tooling and has no role at runtime.
 */
@Preview
@Composable
fun EmailTextFieldPreview() {
    // Wrapping the field in PeatsTheme lets MaterialTheme lookups resolve to the app's colors and
    // typography in the preview.
    PeatsTheme {
        // The preview uses the bare Material TextField with default colors rather than
        // EmailTextField. It shows the theme's stock look, not the background-matched styling
        // above, and its fixed empty value and no-op callback keep it blank.
        TextField(
            value = "",
            onValueChange = { },
            label = { Text("Enter email") }
        )
    }

}
