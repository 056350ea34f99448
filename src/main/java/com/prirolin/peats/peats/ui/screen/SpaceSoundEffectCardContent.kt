/*
 * Draws a card body with two side-by-side filter chips for choosing between mode 1 (music label)
 * and mode 2 (movie label). The selected chip is found by comparing currentMode to 1 or 2, and
 * taps report the chosen number through onModeChange. When enabled is false, both chips are drawn
 * dimmed and ignore clicks. The Content function is an extension on AnimatedVisibilityScope, so it
 * can only be called where such a scope is the receiver.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.prirolin.peats.peats.ui.theme.bgComponentsColor
import com.prirolin.peats.peats.ui.theme.gray200

/**
 * The stored modifier is not applied to this layout; it is forwarded to both trailing-icon
 * composables together with each chip's selected flag and enabled.
 */
class SpaceSoundEffectCardContent(
    private val currentMode: Int,
    private val enabled: Boolean,
    private val onModeChange: (Int) -> Unit,
    private val modifier: Modifier,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(modifier = Modifier.height(10.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Any currentMode other than 1 or 2 leaves both chips unselected. For example, 2
                // selects only the second chip, and 0 selects neither.
                val mode1Selected = currentMode == 1
                val mode2Selected = currentMode == 2
                // One shape is shared by both chips, and the modifier borders use the same theme
                // shape, so the hand-drawn outline matches the chip outline.
                val shape = MaterialTheme.shapes.extraLarge

                // The built-in border is null and the outline comes from the border modifier. When
                // disabled, the gray200 border is drawn at 0.5 alpha and then the whole chip is
                // faded again by alpha(0.5f), so it shows at about 0.25 opacity. weight(1f) on
                // both chips splits the row width left after the 10dp spacer equally between them.
                FilterChip(
                    selected = mode1Selected,
                    onClick = { if (enabled) onModeChange(1) },
                    label = { Text(stringResource(R.string.string_music_mode)) },
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp)
                        .border(
                            width = 1.dp,
                            color = if (enabled) gray200 else gray200.copy(alpha = 0.5f),
                            shape = MaterialTheme.shapes.extraLarge,
                        )
                        .alpha(if (enabled) 1f else 0.5f),
                    leadingIcon = null,
                    trailingIcon = { SpaceSoundEffectMusicBox(modifier, mode1Selected, enabled) },
                    enabled = enabled,
                    shape = shape,
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = bgComponentsColor.copy(alpha = 0.4f),
                        containerColor = bgComponentsColor.copy(alpha = 0.2f),
                        disabledContainerColor = bgComponentsColor.copy(alpha = 0.1f),
                        disabledSelectedContainerColor = bgComponentsColor.copy(alpha = 0.2f),
                        disabledLabelColor = Color.White.copy(alpha = 0.5f),
                        disabledLeadingIconColor = Color.White.copy(alpha = 0.5f),
                        disabledTrailingIconColor = Color.White.copy(alpha = 0.5f),
                    ),
                    elevation = null,
                    border = null,
                    interactionSource = null,
                )
                // Fixed gap between the two chips. Because both chips use weight(1f), this gap is
                // taken out before the chips share the remaining width.
                Spacer(modifier = Modifier.width(10.dp))

                // Same layout as the first chip but reports mode 2. Its selected and unselected
                // container alphas are both 0.2, so the container tint here does not change with
                // selection, unlike the first chip's 0.4 versus 0.2.
                FilterChip(
                    selected = mode2Selected,
                    onClick = { if (enabled) onModeChange(2) },
                    label = { Text(stringResource(R.string.string_movie_model)) },
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp)
                        .border(
                            width = 1.dp,
                            color = if (enabled) gray200 else gray200.copy(alpha = 0.5f),
                            shape = MaterialTheme.shapes.extraLarge,
                        )
                        .alpha(if (enabled) 1f else 0.5f),
                    leadingIcon = null,
                    trailingIcon = { SpaceSoundEffectMovieBox(modifier, mode2Selected, enabled) },
                    enabled = enabled,
                    shape = shape,
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = bgComponentsColor.copy(alpha = 0.2f),
                        containerColor = bgComponentsColor.copy(alpha = 0.2f),
                        disabledContainerColor = bgComponentsColor.copy(alpha = 0.1f),
                        disabledSelectedContainerColor = bgComponentsColor.copy(alpha = 0.2f),
                        disabledLabelColor = Color.White.copy(alpha = 0.5f),
                        disabledLeadingIconColor = Color.White.copy(alpha = 0.5f),
                        disabledTrailingIconColor = Color.White.copy(alpha = 0.5f),
                    ),
                    elevation = null,
                    border = null,
                    interactionSource = null,
                )

            }

            // Bottom spacing is 8dp, against 10dp at the top, around the 8dp-padded chip row.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
