/*
 * Runs the view model's warranty pop-up status check and passes on the callback that receives the
 * bottom-navigation flag.
 */
package com.prirolin.peats.peats.ui.viewModel

class WarrantyPopStatusTask(
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit
) {
    suspend fun run() {
        viewModel.getWarrantyPopStatus(onShowBottomNav)
    }
}
