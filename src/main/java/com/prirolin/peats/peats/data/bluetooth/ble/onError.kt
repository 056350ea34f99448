/*
 * Reports a failed BLE connection as an app disconnect event, using the current device's name and
 * MAC.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.enums.AppConnectTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel

internal suspend fun onError(errorCode: Int) {
    // The error code is appended to the name; for example, name "X" and code 133 give
    // "X(连接失败:133)".
    val deviceName = QcyBleDeviceModel.currBtName + "(连接失败:$errorCode)"
    val dev = QcyBleDeviceModel.currBleMac
    BtConnectStatusModel.sendAppDisconnectedEvent(
        deviceName,
        dev,
        AppConnectTypeEnum.QCY_SDK_BLE
    )
}
