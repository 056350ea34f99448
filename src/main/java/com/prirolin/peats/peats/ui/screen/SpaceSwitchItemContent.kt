/*
 * Draws a round dot that fills whatever space its parent gives it. The dot is solid white when
 * enabled and half-transparent white otherwise. enabled is fixed when the object is built.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

class SpaceSwitchItemContent(
    private val enabled: Boolean,
) {
    @Composable
    fun Content() {
        // The clip is applied before the background, so only the circle is painted and the corners
        // of the box stay transparent.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(CircleShape)
                .background(if (enabled) Color.White else Color.White.copy(alpha = 0.5f))
        )
    }
}
