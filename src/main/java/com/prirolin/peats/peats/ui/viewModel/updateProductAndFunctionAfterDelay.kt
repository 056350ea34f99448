/*
 * Gates version and firmware reports on state stored in HomeViewModel, then starts both refreshes
 * in the caller's scope.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * 延迟后若版本信息与上次处理的相同则跳过，否则分别刷新产品信息和功能列表。
 */
internal suspend fun HomeViewModel.updateProductAndFunctionAfterDelay(
    scope: CoroutineScope,
    version: String,
    firmware: String,
    onShowBottomNav: (Boolean) -> Unit,
) {
    delay(300)
    if (lastProcessedVersion == version && lastProcessedFirmware == firmware) {
        Timber.d("updateProductAndFunction: 延迟后跳过重复的版本信息")
        return
    }

    // These are stored before launching, so an identical later call is skipped even while the
    // refreshes are still running.
    lastProcessedVersion = version
    lastProcessedFirmware = firmware
    Timber.d("updateProductAndFunction: 更新产品和功能 (firmware=$firmware, version=$version)")

    // Both refreshes run concurrently, and this function returns without awaiting either.
    scope.launch { refreshProductInfoAfterUpdate(firmware, onShowBottomNav) }
    scope.launch { refreshFunctionsAfterUpdate(firmware, version) }
}
