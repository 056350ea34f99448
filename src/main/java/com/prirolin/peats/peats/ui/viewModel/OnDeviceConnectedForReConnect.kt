package com.prirolin.peats.peats.ui.viewModel

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Runs after the device has reconnected successfully
 */
suspend fun onDeviceConnected(
    model: OtaUpgradeViewModel,
    device: BluetoothDevice?,
    onComplete: () -> Unit
) {
    Timber.d("reConnectApp: 重连设备(功能数据)成功，跳转到主屏幕")
    // Send the connected event on the main dispatcher
    withContext(model.mainDispatcher) {
        // onComplete also runs inside this context, so callers' UI work happens on mainDispatcher.
        sendConnectedEventAndComplete(
            device,
            onComplete = onComplete
        )
    }
}
