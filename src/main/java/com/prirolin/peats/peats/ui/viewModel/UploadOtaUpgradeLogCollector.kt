/*
 * Logs each Boolean upload result at info level and passes nothing further along.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * 用于收集上传日志结果的收集器，记录上传结果
 */
private object UploadOtaUpgradeLogCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Timber.i("升级结束上传日志： result = $value")
    }
}
