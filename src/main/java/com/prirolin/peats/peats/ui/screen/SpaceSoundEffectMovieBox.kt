/*
 * Draws a small circular dot whose colour reflects the selectMovie and enabled flags. The 48 dp
 * size with 12 dp padding leaves a 24 dp inner area, which is clipped to a circle and then filled.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.prirolin.peats.peats.ui.theme.E3E3E3

@Composable
internal fun SpaceSoundEffectMovieBox(
    modifier: Modifier,
    selectMovie: Boolean,
    enabled: Boolean
) {
    val boxModifier = modifier
        .size(48.dp)
        .padding(12.dp)
        .clip(CircleShape)
    // Primary colour appears only when selected and enabled; otherwise E3E3E3 is used, at half
    // alpha when disabled, so disabled dots look alike whether selected or not.
    Box(
        modifier = boxModifier.background(
            color = if (selectMovie && enabled) MaterialTheme.colorScheme.primary
            else if (enabled) E3E3E3
            else E3E3E3.copy(alpha = 0.5f)
        )
    )
}
