/*
 * Waits five seconds, then has the view model upload the Bluetooth connection log.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.delay

class ListenBluetoothUploadLog(private val viewModel: HomeViewModel) {
    suspend fun run() {
        delay(5000)
        viewModel.uploadBluetoothConnectionLog()
    }
}
