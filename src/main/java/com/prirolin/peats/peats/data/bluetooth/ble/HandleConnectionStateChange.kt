/*
 * Sends an app-connected event with QcyBleDeviceModel's current Bluetooth name and BLE MAC, tagged
 * as an SDK BLE connection.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.enums.AppConnectTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel

internal suspend fun handleConnectionStateChange() {
    // 连接上回调
    BtConnectStatusModel.sendAppConnectedEvent(
        QcyBleDeviceModel.currBtName, QcyBleDeviceModel.currBleMac, AppConnectTypeEnum.QCY_SDK_BLE
    )
}
