/*
 * Logs a failure from the logo-click flow with Timber, emitting nothing to the collector.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Logo点击事件错误处理器
 */
class LogoClickErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        Timber.e(e)
    }
}
