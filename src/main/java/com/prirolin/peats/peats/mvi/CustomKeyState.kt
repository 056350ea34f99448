/*
 * Holds the custom-key screen state: background and left/right device image URIs, the function
 * assigned to each ear gesture, and an ANC flag. initial() gives empty URIs, a default mapping for
 * every listed gesture, and hasAnc false.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum

/**
 * Map keys are unique, so each gesture has exactly one function, while one function may serve
 * several gestures; PLAY_PAUSE does so in the defaults.
 */
data class CustomKeyState(
    val bgImageUri: String,
    val deviceLeftUri: String,
    val deviceRightUri: String,
    val optionFunctionMap: Map<CustomKeyOptionEnum, CustomKeyFunctionEnum>,
    val hasAnc: Boolean
) : UiState {
    companion object {
        /**
         * Defaults: a single click on the left ear maps to VOLUME_DOWN and on the right ear to
         * VOLUME_UP. A double click on either ear maps to PLAY_PAUSE. A triple click maps to
         * PREVIOUS_TRACK on the left and NEXT_TRACK on the right. A long click on either ear maps
         * to GAME_MODEL. The trailing false is hasAnc.
         */
        fun initial() = CustomKeyState(
            bgImageUri = "",
            deviceLeftUri = "",
            deviceRightUri = "",
            optionFunctionMap = mapOf(
                CustomKeyOptionEnum.CLICK_LEFT_EAR to CustomKeyFunctionEnum.VOLUME_DOWN,
                CustomKeyOptionEnum.CLICK_RIGHT_EAR to CustomKeyFunctionEnum.VOLUME_UP,
                CustomKeyOptionEnum.DOUBLE_CLICK_LEFT_EAR to CustomKeyFunctionEnum.PLAY_PAUSE,
                CustomKeyOptionEnum.DOUBLE_CLICK_RIGHT_EAR to CustomKeyFunctionEnum.PLAY_PAUSE,
                CustomKeyOptionEnum.TRIPLE_CLICK_LEFT_EAR to CustomKeyFunctionEnum.PREVIOUS_TRACK,
                CustomKeyOptionEnum.TRIPLE_CLICK_RIGHT_EAR to CustomKeyFunctionEnum.NEXT_TRACK,
                CustomKeyOptionEnum.LONG_CLICK_LEFT_EAR to CustomKeyFunctionEnum.GAME_MODEL,
                CustomKeyOptionEnum.LONG_CLICK_RIGHT_EAR to CustomKeyFunctionEnum.GAME_MODEL
            ), false
        )
    }
}
