package com.prirolin.peats.peats.ui.viewModel

import timber.log.Timber

/**
 * Disconnects the data connection, then connects for the OTA upgrade
 */
suspend fun startDownload(
    model: OtaUpgradeViewModel,
    path: String,
    onComplete: () -> Unit
) {
    // A null result keeps the previously stored currMac.
    model.disconnectData().let {
        if (it != null) {
            model.currMac = it
        }
    }
    Timber.d("断开数据连接: mac = ${model.currMac}")
    // Connecting for the upgrade only starts after the data connection is dropped.
    model.connectOtaUpgrade(path, onComplete)
}
