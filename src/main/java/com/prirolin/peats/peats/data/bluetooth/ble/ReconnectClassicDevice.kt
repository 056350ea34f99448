/*
 * Reconnects to the stored classic MAC unless an OTA upgrade is running, then logs the reconnected
 * device.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import timber.log.Timber

internal suspend fun QcyBleDeviceModel.reconnectClassicDevice() {
    if (BtConnectStatusModel.isOtaUpgrading()) {
        return
    }
    // currClassicMac must be non-null here, or this throws.
    connect(currClassicMac!!) { device: BluetoothDevice ->
        Timber.d("onConnectionStateChange: 断开连接后，重新连接成功:$device")
    }
}
