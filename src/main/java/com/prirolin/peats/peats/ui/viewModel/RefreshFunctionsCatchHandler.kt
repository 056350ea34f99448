/*
 * Handles a failed function refresh by hiding the loading indicator and then passing the error to
 * outputCatchAndToast.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.response.FunctionResponse
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshFunctionsCatchHandler(
    private val viewModel: HomeViewModel
) {
    /**
     * The collector is ignored, so no fallback value is emitted.
     */
    suspend operator fun invoke(collector: FlowCollector<in FunctionResponse>, it: Throwable) {
        viewModel.sendEvent(HomeScreenEvent.OnShowLoading(false))
        it.outputCatchAndToast()
    }
}
