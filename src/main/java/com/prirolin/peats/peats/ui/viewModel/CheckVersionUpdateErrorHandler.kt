/*
 * Logs a failure from the version-update flow with Timber and emits no fallback value to the
 * collector.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * 检查版本更新错误处理器
 */
class CheckVersionUpdateErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Triple<Boolean, Boolean, String>>, e: Throwable) {
        Timber.e(e)
    }
}
