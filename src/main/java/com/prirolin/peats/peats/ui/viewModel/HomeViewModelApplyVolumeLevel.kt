/*
 * Logs and records the prompt tone volume change, then writes the level to the device; e.g. 3.6 is
 * sent as 4.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlin.math.roundToInt
import timber.log.Timber

suspend fun HomeViewModel.applyVolumeLevelTask(targetLevel: Float) {
    Timber.d("targetLevel=${targetLevel}")
    recordAction("切换提示音等级($targetLevel)")
    // Level is rounded to the nearest integer and sent as one byte.
    deviceInfo.setDevicePromptVolumeLevel(
        byteArrayOf(targetLevel.roundToInt().toByte())
    )
}
