package com.prirolin.peats.peats.data.bluetooth.fota

/**
 * Told by a [BluetoothManager] when its link is ready and of each packet received or sent.
 */
interface BluetoothEventListener {
    fun onBluetoothReady()

    fun onReceive(data: ByteArray?)

    fun onSend(data: ByteArray?)
}
