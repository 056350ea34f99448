/*
 * Handles a privacy-content flow failure by passing the throwable to outputCatchAndToast, emitting
 * no fallback value to the collector.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.ktx.outputCatchAndToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取隐私内容错误处理器
 */
class PrivacyContentErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<String>, e: Throwable) {
        e.outputCatchAndToast()
    }
}
