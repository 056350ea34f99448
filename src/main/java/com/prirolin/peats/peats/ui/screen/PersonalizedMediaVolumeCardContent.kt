/*
 * Renders the body of an animated-visibility block: a divider, a 10 dp gap, then two labelled
 * slider rows, left above right. Each row shows its own progression value and reports changes only
 * through its own callback. Both rows share the one modifier passed in, while the column itself
 * takes none. The displayed values change only when the caller builds this content again with new
 * progression numbers.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prirolin.peats.R

internal class PersonalizedMediaVolumeCardContent(
    private val modifier: Modifier,
    private val progressionLeft: Float,
    private val onChangeLeft: (Float) -> Unit,
    private val progressionRight: Float,
    private val onChangeRight: (Float) -> Unit,

) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    @NonRestartableComposable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Items stack from the top and align to the start edge, so the left-volume row always sits
        // above the right one.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            HorizontalDivider()
            Spacer(modifier = Modifier.height(10.dp))
            // A change on this row calls only onChangeLeft. Feeding the new value back as
            // progressionLeft is up to the caller.
            SlideItem(
                modifier = modifier,
                title = stringResource(id = R.string.string_left_media_volume),
                progression = progressionLeft,
                onChange = onChangeLeft
            )
            SlideItem(
                modifier = modifier,
                title = stringResource(id = R.string.string_right_media_volume),
                progression = progressionRight,
                onChange = onChangeRight
            )

        }
    }
}
