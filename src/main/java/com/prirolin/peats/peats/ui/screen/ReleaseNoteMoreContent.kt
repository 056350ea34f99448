/*
 * Shows the extra release-note text as the content of an animated-visibility block. The string is
 * displayed exactly as given, in the theme's bodyMedium text style.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import com.prirolin.peats.peats.ui.theme.typography

internal class ReleaseNoteMoreContent(
    private val releaseNoteMore: String,

    ) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    @NonRestartableComposable
    override fun invoke(scope: AnimatedVisibilityScope) {

        Text(
            text = releaseNoteMore,
            style = typography.bodyMedium
        )
    }
}
