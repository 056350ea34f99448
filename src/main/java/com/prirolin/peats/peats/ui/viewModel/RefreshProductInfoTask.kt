/*
 * Runs one product-info refresh for a firmware name as a suspend block that takes a
 * CoroutineScope. It turns on the loading indicator through the view model's events, then collects
 * the repository's flow for that name. Failures go to RefreshProductInfoErrorHandler, and each
 * emission goes to RefreshProductInfoCollector, which gets the same view model, scope and
 * bottom-nav callback.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

internal class RefreshProductInfoTask(
    private val firmware: String,
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the flow completes, because collect returns only then; the scope is handed on
     * to the collector untouched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A blank firmware name sends no request and never shows the loading indicator.
        if (firmware.isBlank()) return
        viewModel.sendEvent(HomeScreenEvent.OnShowLoading(true))
        // Errors go to the catch handler, and each emitted list is matched against the saved
        // color.
        viewModel.repo.getProductInfoByBlueAndFirmwareName(firmware)
            .catch { RefreshProductInfoErrorHandler(viewModel).handle(it) }
            .collect(RefreshProductInfoCollector(viewModel, scope, onShowBottomNav))
    }
}
