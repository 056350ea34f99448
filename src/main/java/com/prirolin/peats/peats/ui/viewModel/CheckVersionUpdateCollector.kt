/*
 * Forwards only the first Boolean of each emitted triple into the view model's version state,
 * dropping the other two values.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 检查版本更新收集器
 */
class CheckVersionUpdateCollector(private val viewModel: AboutViewModel) : FlowCollector<Triple<Boolean, Boolean, String>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, String>) {
        viewModel.versionState.value = value.first
    }
}
