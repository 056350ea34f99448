/*
 * Waits interval milliseconds, then tells the model to hide loading by sending OnShowLoading with
 * showLoading false.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.mvi.EqScreenEvent
import kotlinx.coroutines.delay

/**
 * EqViewModel.delayDismissLoading 启动的协程内容
 * @param interval 延时时间
 */
private suspend fun DelayDismissLoading(model: EqViewModel, interval: Long) {
    delay(interval)
    model.sendEvent(
        EqScreenEvent.OnShowLoading(
            showLoading = false
        )
    )
}
