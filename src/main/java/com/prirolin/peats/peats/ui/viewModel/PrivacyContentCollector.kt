/*
 * Writes each emitted privacy text straight into the view model's privacyContent state, replacing
 * the previous value.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取隐私内容收集器
 */
class PrivacyContentCollector(private val viewModel: AboutViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.privacyContent.value = value
    }
}
