/*
 * Handles an A2DP-connected broadcast by logging it and moving straight on to the view model's OTA
 * connection step.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Intent
import timber.log.Timber

/** A2DP 连接状态处理：已连接后尝试 OTA 连接。 */
internal class OtaA2dpConnectedAction(
    private val viewModel: OtaUpgradeViewModel,
    private val intent: Intent,
    private val state: Int?,
    private val path: String,
    private val onComplete: () -> Unit,
) {
    suspend fun run() {
        Timber.d("onReceive:  A2DP 已连接 > action=${intent.action}, a2dpState=$state")
        // The path and onComplete pass through unchanged, while intent and state only feed the log
        // line.
        viewModel.connectOtaUpgrade(path, onComplete)
    }
}
