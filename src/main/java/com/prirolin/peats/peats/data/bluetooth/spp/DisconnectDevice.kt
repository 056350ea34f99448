/*
 * Disconnects the current SPP link and returns the device's authorized address, read before
 * disconnecting, or null when no device is connected.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import com.prirolin.peats.peats.ktx.authorizedAddress

/**
 * 断开 SPP 连接
 */
internal suspend fun disconnectDevice(): String? {
    // 此处连接到的设备
    val connectedDeviceInfo = DefaultSppDeviceModel.spp.currBluetoothDevice
    val address = connectedDeviceInfo?.authorizedAddress
    DefaultSppDeviceModel.spp.disConnect()
    return address
}
