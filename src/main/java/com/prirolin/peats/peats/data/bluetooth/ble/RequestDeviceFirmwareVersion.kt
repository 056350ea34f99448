/*
 * Logs the BLE MAC, then requests the device version; skipped when there is no headset client.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import timber.log.Timber

suspend fun QcyBleDeviceModel.requestDeviceFirmwareVersion() {
    Timber.d("getDeviceFirmwareVersion: currBleMac=" + currBleMac)
    qcyHeadsetClient?.getVersion(currBleMac)
}
