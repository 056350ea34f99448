/*
 * Lists the actions a custom key can be bound to. Each entry pairs a displayName Int, a one-byte
 * code and an optional Compose icon. The companion finds entries either by position or by code.
 * Only UNDEFINED has no icon, so any code that draws icons must handle null.
 */
package com.prirolin.peats.peats.data.enums

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Games
import androidx.compose.material.icons.filled.KeyboardVoice
import androidx.compose.material.icons.filled.NoiseAware
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.VolumeDown
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.ui.graphics.vector.ImageVector
import com.prirolin.peats.R

enum class CustomKeyFunctionEnum(
    val displayName: Int, val code: Int, val icon: ImageVector? = null
) {

    UNDEFINED(R.string.string_undefined, 0x00),
    VOLUME_UP(R.string.string_volume_up, 0x01, Icons.Filled.VolumeUp),
    VOLUME_DOWN(R.string.string_volume_down, 0x02, Icons.Filled.VolumeDown),
    PLAY_PAUSE(R.string.string_play_and_pause, 0x03, Icons.Filled.PlayArrow),
    GAME_MODEL(R.string.string_game_model, 0x04, Icons.Filled.Games),
    PREVIOUS_TRACK(R.string.string_previous_piece, 0x05, Icons.Filled.SkipPrevious),
    NEXT_TRACK(R.string.string_next_track, 0x06, Icons.Filled.SkipNext),
    ANC_MODEL(R.string.string_anc, 0x07, Icons.Filled.NoiseAware),
    VOICE_ASSISTANT(R.string.string_voice_assistant, 0x08, Icons.Filled.KeyboardVoice);

    companion object {
        /**
         * Looks up by declaration order, not by code. Position equals code for every entry, so
         * index 3 gives PLAY_PAUSE with code 0x03. An index outside 0..8 throws.
         */
        fun getFeatureByIndex(index: Int): CustomKeyFunctionEnum {
            return entries[index]
        }

        /**
         * Returns null for any code not listed, e.g. 0x09, instead of falling back to UNDEFINED.
         */
        fun getFeatureByCode(code: Int): CustomKeyFunctionEnum? {
            return entries.firstOrNull { it.code == code }
        }
    }
}
