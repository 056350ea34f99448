/*
 * Handles a failed upgrade-log upload by calling outputCatchAndToast on the throwable.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.ktx.outputCatchAndToast

// 上传升级日志失败时输出异常并提示
private suspend fun Throwable.uploadOtaUpgradeLogError() {
    outputCatchAndToast()
}
