/*
 * Suspends while MoreFeatureViewModel.init runs, handing it the history-device navigation
 * callback.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel

internal suspend fun initMoreFeatureScreen(
  viewmodel: MoreFeatureViewModel,
  navigateHistoryDevice: () -> Unit,
) {
  viewmodel.init(navigateHistoryDevice)
}
