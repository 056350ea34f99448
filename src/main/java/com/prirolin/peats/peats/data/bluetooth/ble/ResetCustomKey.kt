/*
 * Restores the device's default button functions, waits 500 ms, then reads the functions back;
 * nothing happens without a client.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import kotlinx.coroutines.delay

suspend fun resetCustomKey() {
    QcyBleDeviceModel.qcyHeadsetClient?.setButtonFunctionDefault(QcyBleDeviceModel.currBleMac)
    delay(500)
    QcyBleDeviceModel.qcyHeadsetClient?.readButtonFunction(QcyBleDeviceModel.currBleMac)
}
