/*
 * Thin wrapper that forwards firmware and the navigation callback to refreshProductInfo and
 * returns its result.
 */
package com.prirolin.peats.peats.ui.viewModel

internal suspend fun HomeViewModel.refreshProductInfoAfterUpdate(
    firmware: String,
    onShowBottomNav: (Boolean) -> Unit,
) = refreshProductInfo(firmware, onShowBottomNav)
