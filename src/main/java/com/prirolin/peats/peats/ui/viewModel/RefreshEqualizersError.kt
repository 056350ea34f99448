/*
 * Hides loading by sending OnShowLoading(showLoading = false), then passes the throwable to
 * outputCatchAndToast.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.mvi.EqScreenEvent

/**
 * EqViewModel.refreshEqualizers 出错时的处理
 */
internal fun RefreshEqualizersError(model: EqViewModel, t: Throwable) {
    model.sendEvent(EqScreenEvent.OnShowLoading(showLoading = false))
    t.outputCatchAndToast()
}
