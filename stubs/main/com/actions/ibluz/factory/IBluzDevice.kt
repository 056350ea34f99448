// Stand-in for the Actions (ibluz) Bluetooth SDK (com.actions.*, not served by any registry): a device link.
package com.actions.ibluz.factory

import android.bluetooth.BluetoothDevice

interface IBluzDevice {
    /** The data link the OTA manager works over. */
    val io: BluzIO

    fun connect(device: BluetoothDevice?)
    fun disconnect(device: BluetoothDevice?)
    fun release()
    fun setOnConnectionListener(listener: OnConnectionListener?)
    fun setOnDiscoveryListener(listener: OnDiscoveryListener?)

    interface OnConnectionListener {
        fun onConnected(device: BluetoothDevice?)
        fun onDisconnected(device: BluetoothDevice?)
    }

    interface OnDiscoveryListener {
        fun onConnectionStateChanged(device: BluetoothDevice?, state: Int)
        fun onDiscoveryStarted()
        fun onDiscoveryFinished()
        fun onFound(device: BluetoothDevice?)
    }
}

/** Link to the connected device; [device] is null while none is connected. */
class BluzIO {
    @Volatile
    var device: BluetoothDevice? = null
        internal set
}
