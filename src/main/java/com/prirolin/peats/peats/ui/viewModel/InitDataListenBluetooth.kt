/*
 * Forwards to the view model's Bluetooth data listener, passing the bottom-navigation visibility
 * callback through.
 */
package com.prirolin.peats.peats.ui.viewModel

class InitDataListenBluetooth(
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit
) {
    suspend fun run() {
        viewModel.listenForBluetoothData(onShowBottomNav)
    }
}
