/*
 * Builds the app's two Material 3 colour schemes from project colours and wraps content in the
 * chosen one. Both schemes share primary and onPrimary and differ in background, surface,
 * surfaceVariant and outline colours. Roles not set here keep that scheme's Material default.
 * Typography and shapes are the same in both.
 */
package com.prirolin.peats.peats.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val LightColors = lightColorScheme(
    primary = soundpeatsBlue,
    onPrimary = SoundpeatsWrite,
    background = BackgroundLight,
    onBackground = OnBackgroundLight,
    surface = SurfaceColorLight,
    onSurface = OnSurfaceColorLight,
    surfaceVariant = Gray801,
    outline = gray200,
)

private val DarkColors = darkColorScheme(
    primary = soundpeatsBlue,
    onPrimary = SoundpeatsWrite,
    background = BackgroundDark,
    onBackground = OnBackgroundDark,
    surface = SurfaceColorDark,
    onSurface = OnSurfaceColorDark,
    surfaceVariant = Black70,
    outline = Gray100,
)

/**
 * The app's Material theme: the light or dark colours follow the system setting.
 */
@Composable
fun PeatsTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors,
        typography = typography,
        shapes = Shapes,
        content = content
    )
}
