/*
 * Draws a picker with two modes: a row of two filter chips of equal width, labelled Mode 1 and
 * Mode 2. Which chip is selected comes from currentMode, and a click reports 1 or 2 through
 * onModeChange. The class only holds its inputs. Content reads them on each composition, so the
 * highlight moves only after the caller supplies a new currentMode. When enabled is false, clicks
 * are dropped, and the borders, chip alpha, chip colors and trailing indicator dots are all shown
 * at half strength.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.prirolin.peats.peats.ui.theme.bgComponentsColor
import com.prirolin.peats.peats.ui.theme.E3E3E3
import com.prirolin.peats.peats.ui.theme.gray200

/**
 * A currentMode other than 1 or 2 leaves both chips unselected. The modifier parameter is applied
 * only to each chip's indicator dot.
 */
class DolbySoundEffectCardContent(
    private val currentMode: Int,
    private val enabled: Boolean,
    private val onModeChange: (Int) -> Unit,
    private val modifier: Modifier
) {

    /**
     * Being an extension on AnimatedVisibilityScope, Content can only be called with such a scope
     * as receiver.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(10.dp))
            // Together with the spacers, the padding sets the vertical spacing. Above the chips
            // there are 18dp (10dp spacer plus 8dp padding), and below them there are 16dp (8dp
            // padding plus the 8dp spacer at the end).
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // For example, currentMode 2 gives false and true, while currentMode 0 gives false
                // for both, so neither dot takes the primary color.
                val isModeOneSelected = currentMode == 1
                val isModeTwoSelected = currentMode == 2
                // The onClick guard repeats the enabled check that FilterChip also receives, so
                // onModeChange(1) is reached only while enabled is true.
                FilterChip(
                    selected = isModeOneSelected,
                    onClick = { if (enabled) onModeChange(1) },
                    label = { Text("Mode 1") },
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp)
                        .border(
                            1.dp,
                            if (enabled) gray200 else gray200.copy(alpha = 0.5f),
                            MaterialTheme.shapes.extraLarge
                        )
                        .alpha(if (enabled) 1f else 0.5f),
                    enabled = enabled,
                    leadingIcon = null,
                    trailingIcon = {
                        val color = when {
                            // A selected but disabled chip falls through to half-alpha E3E3E3, so
                            // its indicator matches an unselected disabled one.
                            isModeOneSelected && enabled -> MaterialTheme.colorScheme.primary
                            // An enabled but unselected chip gets solid E3E3E3, and the else
                            // branch covers every disabled chip.
                            enabled -> E3E3E3
                            else -> E3E3E3.copy(alpha = 0.5f)
                        }
                        // 指示器圆圈，使用背景色
                        Box(
                            modifier = modifier
                                .size(48.dp)
                                .padding(12.dp)
                                .clip(CircleShape)
                                .background(color)
                        )
                    },
                    shape = MaterialTheme.shapes.extraLarge,
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = bgComponentsColor.copy(alpha = 0.2f),

                        disabledContainerColor = bgComponentsColor.copy(alpha = 0.1f),
                        disabledLabelColor = Color.White.copy(alpha = 0.5f),
                        disabledLeadingIconColor = Color.White.copy(alpha = 0.5f),
                        disabledTrailingIconColor = Color.White.copy(alpha = 0.5f),

                        selectedContainerColor = bgComponentsColor.copy(alpha = 0.4f),
                        disabledSelectedContainerColor = bgComponentsColor.copy(alpha = 0.2f)
                    ),
                    elevation = null,
                    border = null,
                    interactionSource = null,
                )
                // Both chips use weight(1f), so after the 32dp of horizontal padding and this 10dp
                // gap, each chip takes half of what is left of the row.
                Spacer(Modifier.width(10.dp))
                // This chip mirrors the first one but reports 2. Its selectedContainerColor alpha
                // is 0.2f, the same as its unselected containerColor, so selecting it changes its
                // container color only when the theme colors differ.
                FilterChip(
                    selected = isModeTwoSelected,
                    onClick = { if (enabled) onModeChange(2) },
                    label = { Text("Mode 2") },
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp)
                        .border(
                            1.dp,
                            if (enabled) gray200 else gray200.copy(alpha = 0.5f),
                            MaterialTheme.shapes.extraLarge
                        )
                        .alpha(if (enabled) 1f else 0.5f),
                    enabled = enabled,
                    leadingIcon = null,
                    trailingIcon = {
                        val color = when {
                            // The dot box is 48dp with 12dp of padding on each side, so the filled
                            // circle it draws is 24dp across.
                            isModeTwoSelected && enabled -> MaterialTheme.colorScheme.primary
                            enabled -> E3E3E3
                            else -> E3E3E3.copy(alpha = 0.5f)
                        }
                        // 指示器圆圈，使用背景色
                        Box(
                            modifier = modifier
                                .size(48.dp)
                                .padding(12.dp)
                                .clip(CircleShape)
                                .background(color)
                        )
                    },
                    shape = MaterialTheme.shapes.extraLarge,
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = bgComponentsColor.copy(alpha = 0.2f),

                        disabledContainerColor = bgComponentsColor.copy(alpha = 0.1f),
                        disabledLabelColor = Color.White.copy(alpha = 0.5f),
                        disabledLeadingIconColor = Color.White.copy(alpha = 0.5f),
                        disabledTrailingIconColor = Color.White.copy(alpha = 0.5f),

                        selectedContainerColor = bgComponentsColor.copy(alpha = 0.2f),
                        disabledSelectedContainerColor = bgComponentsColor.copy(alpha = 0.2f)
                    ),
                    elevation = null,
                    border = null,
                    interactionSource = null,
                )
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}
