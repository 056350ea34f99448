/*
 * Suspend contract that connects by classic address with an optional callback, reconnects with no
 * arguments, and disconnects returning a nullable String.
 */
package com.prirolin.peats.peats.data.bluetooth.service

import android.bluetooth.BluetoothDevice

interface IConnect {
    //连接蓝牙设备,给出一个回调:连接成功时做什么操作
    suspend fun connect(
        targetClassicAddress: String,
        onConnected: suspend (bluetoothDevice: BluetoothDevice) -> Unit = {},
    )

    suspend fun reconnect()

    suspend fun disconnect(): String?
}
