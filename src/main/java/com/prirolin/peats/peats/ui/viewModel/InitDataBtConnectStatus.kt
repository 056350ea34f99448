/*
 * Runs the view model's Bluetooth connection-status listener as a suspending task.
 */
package com.prirolin.peats.peats.ui.viewModel

class InitDataBtConnectStatus(private val viewModel: HomeViewModel) {
    suspend fun run() {
        viewModel.listenBtConnectStatus()
    }
}
