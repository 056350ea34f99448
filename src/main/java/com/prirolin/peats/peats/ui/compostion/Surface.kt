/*
 * Thin wrappers over Material 3 components that fill in the app's look: a surface that takes its
 * default colour from the theme, and a divider whose colour is chosen from the system dark
 * setting. Callers get the same styling without passing colours each time.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import com.prirolin.peats.peats.ui.theme.bottomDividerColor
import com.prirolin.peats.peats.ui.theme.bottomDividerColor_N

/**
 * A surface in the app's surface colour unless [color] is given.
 */
@Composable
fun PaSurface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = MaterialTheme.colorScheme.surface,
    content: @Composable () -> Unit
) {
    // Every argument is passed through unchanged, so callers can still override the shape and
    // colour.
    Surface(modifier = modifier, shape = shape, color = color, content = content)
}

/**
 * The thin line between list items, light or dark with the system theme.
 */
@Composable
fun SoundPeatsDivider(modifier: Modifier = Modifier) {
    // The colour follows the system dark setting, not the app theme, so forcing a theme inside the
    // app does not change it.
    HorizontalDivider(modifier, color = if (isSystemInDarkTheme()) bottomDividerColor_N else bottomDividerColor)
}
