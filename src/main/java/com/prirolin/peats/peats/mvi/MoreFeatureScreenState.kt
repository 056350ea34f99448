/*
 * Holds the screen's immutable state: a function list plus volume, background image, dialog and
 * Dolby mode values. Getters derive views of the list on each read, splitting it by style and
 * checking for specific function codes. The companion supplies an empty starting instance.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStyleEnum
import com.prirolin.peats.peats.data.model.Function

data class MoreFeatureScreenState(
    val isLoading: Boolean = true,
    val functions: List<Function>,
    val notificationVolume: Float,
    val enablePersonalizedVolume: Boolean,
    val leftEarMediaVolume: Float,
    val rightEarMediaVolume: Float,
    val bgImage: String,
    val needFocusModeNeedUpgradeDialog: Boolean,
    val dolbyMode: Int = 1
) : UiState {
    /**
     * A getter rather than a stored field, so it is recomputed on every read and keeps the order
     * of functions.
     */
    val switchFunctions: List<Function>
        get() = functions.filter { it.functionEnum.functionType == FunctionStyleEnum.SWITCH }

    val jumpPageFunctions: List<Function>
        get() = functions.filter { it.functionEnum.functionType == FunctionStyleEnum.JUMP_PAGE }

    /**
     * Compares function codes rather than enum identity, returns the first match on duplicates,
     * and returns null when absent.
     */
    val switchVoicePackage: Function?
        get() = functions.firstOrNull { it.functionEnum.functionCode == FunctionEnum.SWITCH_VOICE_PACKAGE.functionCode }

    val hasPromptVolume: Boolean
        get() = functions.any { it.functionEnum.functionCode == FunctionEnum.PROMPT_VOLUME_LEVEL.functionCode }

    companion object {
        /**
         * isLoading and dolbyMode keep their defaults, true and 1, so this starting state reports
         * loading.
         */
        val default = MoreFeatureScreenState(
            functions = emptyList(),
            notificationVolume = 0f,
            enablePersonalizedVolume = false,
            leftEarMediaVolume = 0f,
            rightEarMediaVolume = 0f,
            bgImage = "",
            needFocusModeNeedUpgradeDialog = false
        )
    }
}
