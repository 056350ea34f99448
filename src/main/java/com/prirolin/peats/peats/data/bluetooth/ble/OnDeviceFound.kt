/*
 * Saves info for the current Bluetooth device, and returns without doing anything if none is set.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.ktx.saveDeviceInfo

suspend fun onDeviceFound() {
    val device = QcyBleDeviceModel.currBluetoothDevice ?: return
    device.saveDeviceInfo()
}
