/*
 * Shared button composables: a full-width filled or outlined action button, a plain round
 * clickable circle, an outlined button with a primary-coloured border, and the password-visibility
 * icon button. Each leaves the click logic and any state to its caller.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The screens' full-width action button; [isOutline] draws it outlined instead of filled.
 */
@Composable
fun CommonButton(
    text: String,
    modifier: Modifier = Modifier,
    isOutline: Boolean = false,
    onClick: () -> Unit
) {
    // The caller's modifier comes first, then the paddingLR margin, so the button fills the
    // remaining width at a fixed 48 dp height.
    val buttonModifier = modifier
        .paddingLR(24.dp)
        .fillMaxWidth()
        .height(48.dp)
    // Both branches take the same modifier, so only the style differs.
    if (isOutline) {
        OutlinedButton(onClick = onClick, modifier = buttonModifier) { Text(text = text) }
    } else {
        Button(onClick = onClick, modifier = buttonModifier) { Text(text = text) }
    }
}

/**
 * A round white button ringed in grey, such as a camera shutter.
 */
@Composable
fun CircleButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The Box has no content, so its size must come from the caller's modifier. clip comes before
    // background and clickable so the fill and the touch ripple stay circular.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(Color.White)
            .border(4.dp, Color.Gray, CircleShape)
            .clickable(onClick = onClick)
    )
}

/**
 * An outlined button with the brand-coloured border.
 */
@Composable
fun MyOutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // The border is 1 dp in the theme's primary colour; everything else is OutlinedButton's
    // default.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
        content = content
    )
}

/**
 * The eye icon of a password field: it shows what a click switches to.
 */
@Composable
fun PasswordVisibilityIcon(onClick: () -> Unit, visible: Boolean) {
    IconButton(onClick = onClick) {
        // visible true shows the Visibility icon and false shows VisibilityOff; the caller flips
        // visible in onClick.
        Icon(
            imageVector = if (visible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
            contentDescription = null
        )
    }
}
