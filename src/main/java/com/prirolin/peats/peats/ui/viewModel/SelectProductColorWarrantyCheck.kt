/*
 * Wraps the view model's warranty-popup status check as a coroutine block, so that
 * SelectProductColorTask can start it with scope.launch; only the bottom-nav callback is passed on
 * to getWarrantyPopStatus.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.CoroutineScope

internal class SelectProductColorWarrantyCheck(
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * Checks the warranty popup status with the given callback.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.getWarrantyPopStatus(onShowBottomNav)
    }
}
