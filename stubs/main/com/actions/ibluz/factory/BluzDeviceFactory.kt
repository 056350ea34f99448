// Stand-in for the Actions (ibluz) Bluetooth SDK (com.actions.*, not served by any registry): a plain device
// that connects to a device the adapter knows (bonded) and reports it on a thread of its own, as the SDK does.
package com.actions.ibluz.factory

import android.bluetooth.BluetoothDevice
import android.content.Context
import java.util.UUID
import kotlin.concurrent.thread

object BluzDeviceFactory {
    /** The SPP service the devices use; the plain stand-in opens no socket, so it is not kept. */
    fun setUUID(uuid: UUID) = Unit

    fun getDevice(context: Context, type: String): IBluzDevice = BluzDevice()

    private class BluzDevice : IBluzDevice {
        override val io = BluzIO()
        private var connectionListener: IBluzDevice.OnConnectionListener? = null
        private var discoveryListener: IBluzDevice.OnDiscoveryListener? = null

        override fun connect(device: BluetoothDevice?) {
            thread {
                if (device?.bondState == BluetoothDevice.BOND_BONDED) {
                    io.device = device
                    connectionListener?.onConnected(device)
                } else {
                    discoveryListener?.onConnectionStateChanged(device, SPP_FAILURE)
                }
            }
        }

        override fun disconnect(device: BluetoothDevice?) {
            io.device = null
            connectionListener?.onDisconnected(device)
        }

        override fun release() {
            io.device = null
            connectionListener = null
            discoveryListener = null
        }

        override fun setOnConnectionListener(listener: IBluzDevice.OnConnectionListener?) {
            connectionListener = listener
        }

        override fun setOnDiscoveryListener(listener: IBluzDevice.OnDiscoveryListener?) {
            discoveryListener = listener
        }
    }

    private const val SPP_FAILURE = 14
}
