/*
 * Runs after a successful OTA connection. It records the event, then waits on the view model's IO
 * dispatcher before starting the firmware upload with the same path and callback.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

/** OTA 连接成功后延迟再开始上传固件。 */
internal class OtaConnectWithContext(
    private val viewModel: OtaUpgradeViewModel,
    private val path: String,
    private val onComplete: () -> Unit,
) {
    suspend fun run() {
        Timber.d("OTA 连接成功，开始上传固件: path = $path")
        viewModel.recordAction("OTA 连接成功，开始上传固件: path = $path")
        withContext(viewModel.ioDispatcher) {
            // withContext suspends run() until this block finishes, so the caller resumes only
            // after the pause and the upload call have both returned.
            delay(1500)
            viewModel.startOtaUpgrade(path, onComplete)
        }
    }
}
