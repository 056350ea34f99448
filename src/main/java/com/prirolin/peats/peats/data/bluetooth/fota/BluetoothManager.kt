package com.prirolin.peats.peats.data.bluetooth.fota

import com.bluetrum.fota.abota.ABOta

/**
 * A link the Bluetrum OTA sends its packets through; it reports to its [BluetoothEventListener].
 */
abstract class BluetoothManager : ABOta.SendCallback {

    @Volatile
    protected var listener: BluetoothEventListener? = null

    fun setEventListener(listener: BluetoothEventListener?) {
        this.listener = listener
    }

    abstract fun open()

    abstract fun close()

    abstract fun isReady(): Boolean
}
