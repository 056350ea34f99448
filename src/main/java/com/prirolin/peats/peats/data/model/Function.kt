/*
 * Describes one device feature as a FunctionEnum with its current status and the statuses it can
 * take, and offers preset default states for known features.
 */
package com.prirolin.peats.peats.data.model

import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

data class Function(
    val functionEnum: FunctionEnum,
    val currStatus: FunctionStatusEnum?,
    val statusList: List<FunctionStatusEnum>?
) {
    companion object {
        /**
         * Baseline feature: UNKNOWN, closed, with an empty status list; the presets below copy it,
         * so each of them inherits the empty list.
         */
        fun initial(): Function {
            return Function(FunctionEnum.UNKNOWN, FunctionStatusEnum.CLOSE, listOf())
        }

        /**
         * Each preset is one shared instance built with the companion; since every property is a
         * val, callers change one through copy rather than in place.
         */
        val functionAnc = initial().copy(
            functionEnum = FunctionEnum.ANC_MODEL_DEFAULT,
            currStatus = FunctionStatusEnum.ANC_NORMAL
        )

        val functionLightEffect = initial().copy(
            functionEnum = FunctionEnum.LIGHT_EFFECT_SWITCH,
            currStatus = FunctionStatusEnum.OPEN
        )

        val functionInEarDetection = initial().copy(
            functionEnum = FunctionEnum.IN_EAR_DETECTION,
            currStatus = FunctionStatusEnum.CLOSE
        )

        val functionGameModel = initial().copy(
            functionEnum = FunctionEnum.GAME_MODE,
            currStatus = FunctionStatusEnum.CLOSE
        )

        val functionLdac = initial().copy(
            functionEnum = FunctionEnum.LDAC,
            currStatus = FunctionStatusEnum.CLOSE
        )

        val functionDisableAllTouches = initial().copy(
            functionEnum = FunctionEnum.DISABLE_ALL_TOUCHES,
            currStatus = FunctionStatusEnum.CLOSE
        )

        val functionDoubleConnect = initial().copy(
            functionEnum = FunctionEnum.DOUBLE_DEVICE_CONNECT,
            currStatus = FunctionStatusEnum.CLOSE
        )
    }
}
