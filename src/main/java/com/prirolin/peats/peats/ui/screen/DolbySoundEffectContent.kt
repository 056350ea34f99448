/*
 * Shows two equal-width chips under a divider for picking mode 1 or mode 2. The caller owns the
 * selection: currentMode decides which chip looks selected, and a tap only reports that chip's
 * number through onModeChange, so nothing changes until the caller passes the new value back. Each
 * chip's border and leading icon colors animate toward onSurface or primary when selected, and
 * toward outline otherwise.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateColorAsState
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The AnimatedVisibilityScope receiver means this can only be called from AnimatedVisibility
 * content.
 */
@Composable
fun AnimatedVisibilityScope.DolbySoundEffectContent(
    currentMode: Int,
    onModeChange: (Int) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        HorizontalDivider()
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // At most one of these is true; a currentMode such as 0 or 3 leaves both chips
            // unselected.
            val focus1 = currentMode == 1
            val focus2 = currentMode == 2

            // The colors ease toward each new target instead of switching at once. For example,
            // when currentMode goes from 1 to 2, chip 1's border fades from onSurface to outline
            // while chip 2's fades from outline to onSurface.
            val f1BorderColor by animateColorAsState(
                targetValue = if (focus1) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outline,
            )

            val f1LabelColor by animateColorAsState(
                targetValue = if (focus1) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
            )

            val f2BorderColor by animateColorAsState(
                targetValue = if (focus2) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outline,
            )

            val f2LabelColor by animateColorAsState(
                targetValue = if (focus2) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
            )

            // The chip's own border and elevation are off, so the outline comes only from the
            // border modifier using the animated color.
            FilterChip(
                selected = focus1,
                onClick = { onModeChange(1) },
                label = { DolbySoundChipLabel(f1BorderColor) },
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = f1BorderColor,
                        shape = MaterialTheme.shapes.small
                    ),
                leadingIcon = { DolbySoundChipLeadingIcon(f1LabelColor) },
                trailingIcon = { DolbySoundChipTrailingIcon(focus1) },
                elevation = null,
                border = null,
                interactionSource = null,
            )
            // Both chips use weight(1f) and take all leftover width, so this spacer, not
            // SpaceEvenly, sets the gap between them.
            Spacer(modifier = Modifier.width(10.dp))
            // Same as chip 1, except its label gets no color from here, so its text does not
            // follow the selection animation.
            FilterChip(
                selected = focus2,
                onClick = { onModeChange(2) },
                label = { DolbySoundSecondChipLabel() },
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = f2BorderColor,
                        shape = MaterialTheme.shapes.small
                    ),
                leadingIcon = { DolbySoundChipLeadingIcon(f2LabelColor) },
                trailingIcon = { DolbySoundChipTrailingIcon(focus2) },
                elevation = null,
                border = null,
                interactionSource = null,
            )
        }
        // This adds to the row's own 8 dp bottom padding.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
