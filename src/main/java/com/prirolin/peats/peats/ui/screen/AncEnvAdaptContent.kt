/*
 * Draws one full-width row with a white label on the left and a switch on the right, pushed apart
 * by SpaceBetween. The composable holds no state: the caller supplies the switch's current value
 * and receives each toggle through a callback.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.prirolin.peats.R

/**
 * The return value is the Row itself, built as a single-expression function.
 */
@Composable
internal fun AncEnvAdaptContent(
    ancEnvAdaptState: Boolean,
    setAncEnvAdaptStatus: (checked: Boolean) -> Unit
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
) {

    Text(
        text = stringResource(R.string.string_anc_env_adapt),
        color = Color.White,
        textAlign = TextAlign.Center
    )
    // The callback is passed straight through, so the switch shows only ancEnvAdaptState and moves
    // only after the caller recomposes with the new value. Checked colours keep the theme
    // defaults.
    Switch(
        checked = ancEnvAdaptState,
        onCheckedChange = setAncEnvAdaptStatus,
        colors = SwitchDefaults.colors(
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = Color.Gray.copy(alpha = 0.3f),
            uncheckedBorderColor = Color.Transparent,
            disabledUncheckedTrackColor = Color.Transparent,
            disabledUncheckedBorderColor = Color.LightGray.copy(alpha = 0.5f),
        )
    )
}
