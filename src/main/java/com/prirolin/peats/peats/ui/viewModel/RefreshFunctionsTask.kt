/*
 * Fetches the function list for a firmware and version pair, and hands each response to
 * RefreshFunctionsCollector. Upstream errors go to RefreshFunctionsCatchHandler, and nothing
 * happens if either value is blank.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.flow.catch

class RefreshFunctionsTask(
    private val firmware: String,
    private val version: String,
    private val viewModel: HomeViewModel
) {
    suspend fun run() {
        if (firmware.isBlank() || version.isBlank()) {
            return
        }
        // The collector hides this loading state again for each response it receives.
        viewModel.sendEvent(HomeScreenEvent.OnShowLoading(true))
        val flow = viewModel.repo.getFunctionList(version, firmware)
        flow.catch(
            { RefreshFunctionsCatchHandler(viewModel)(this, it) }
        ).collect(
            RefreshFunctionsCollector(viewModel)
        )
    }
}
