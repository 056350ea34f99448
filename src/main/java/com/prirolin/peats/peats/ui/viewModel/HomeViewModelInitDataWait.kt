/*
 * Suspends until _versionContentMark is set elsewhere; each pass waits a second before asking the
 * device for its version again.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.delay

/**
 * There is no timeout: this never returns while the mark stays null.
 */
internal suspend fun HomeViewModel.waitForFirmwareVersion() {
    // Poll the device once a second until the version content is known
    while (HomeViewModel._versionContentMark == null) {
        delay(1000L)
        deviceInfo.getDeviceFirmwareVersion()
    }
}
