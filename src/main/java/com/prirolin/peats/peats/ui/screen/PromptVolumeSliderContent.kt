/*
 * Draws a titled slider inside a padded column that sets the prompt volume on a 0 to 100 scale.
 * While the user drags, each new value goes both to the caller's change callback and into the
 * shared float state. When the drag ends, the apply callback receives the value held in that
 * state. The state must therefore be written on every change, or the final apply would see a stale
 * level.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prirolin.peats.R

/**
 * The slider shows the integer volume argument rather than volumeState, so its thumb moves only
 * when the caller passes back a new volume after the change callback.
 */
@Composable
internal fun ColumnScope.PromptVolumeSliderContent(
    volume: Int,
    onChangePromptVolume: (Float) -> Unit,
    applyVolumeLevel: (Float) -> Unit,
    volumeState: MutableFloatState
) {
    val modifier = Modifier.padding(horizontal = 12.dp)
    val verticalArrangement = Arrangement.Top
    val horizontalAlignment = Alignment.Start
    Column(
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
        modifier = modifier
    ) {
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.string_prompt_volume),
            modifier = Modifier.padding(8.dp)
        )
        // 音量设置
        Slider(
            value = volume.toFloat(),
            onValueChange = { newVolume ->
                onChangePromptVolume(newVolume)
                volumeState.floatValue = newVolume
            },
            valueRange = 0f..100f,
            modifier = Modifier.fillMaxWidth(),
            enabled = true,
            onValueChangeFinished = { applyVolumeLevel(volumeState.floatValue) }
        )
        // The 8 dp spacer above the title and this 20 dp one below the slider set the gap around
        // the control.
        Spacer(Modifier.height(20.dp))
    }
}
