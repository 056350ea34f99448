package com.prirolin.peats.peats.data.bluetooth.helper.jieli.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.util.UUID
import kotlin.concurrent.thread
import timber.log.Timber

/**
 * The JieLi OTA's SPP link: one RFCOMM socket at a time. [onConnection] hears of each change with
 * the JieLi status: 0 disconnected, 1 connected, 2 connect failed.
 */
class BluetoothHelper private constructor() {

    @Volatile
    var connectedDevice: BluetoothDevice? = null
        private set

    @Volatile
    private var socket: BluetoothSocket? = null

    var onConnection: ((BluetoothDevice, Int) -> Unit)? = null

    /** Hears of each read from the connected device. */
    var onData: ((BluetoothDevice, ByteArray) -> Unit)? = null

    /**
     * Connects on a thread of its own; true once started, the result comes through [onConnection].
     * The thread then reads the link until it ends, which counts as a disconnect.
     */
    fun connectDevice(device: BluetoothDevice): Boolean {
        thread(name = "jieli-spp", isDaemon = true) {
            val s = try {
                device.createRfcommSocketToServiceRecord(SPP_UUID).apply { connect() }
            } catch (e: IOException) {
                Timber.e(e, "connectDevice failed")
                onConnection?.invoke(device, 2)
                return@thread
            }
            socket = s
            connectedDevice = device
            onConnection?.invoke(device, 1)
            val buffer = ByteArray(1024)
            while (true) {
                val n = try { s.inputStream.read(buffer) } catch (e: IOException) { -1 }
                if (n < 0) break
                onData?.invoke(device, buffer.copyOf(n))
            }
            if (socket === s) disconnectDevice(device)
        }
        return true
    }

    /** Does nothing unless [device] is the connected one. */
    fun disconnectDevice(device: BluetoothDevice?) {
        if (device == null || device != connectedDevice) return
        connectedDevice = null
        try {
            socket?.close()
        } catch (_: IOException) {
        }
        socket = null
        onConnection?.invoke(device, 0)
    }

    /** False when no link is up or the write fails. */
    fun write(data: ByteArray): Boolean {
        val s = socket ?: return false
        return try {
            s.outputStream.write(data)
            true
        } catch (e: IOException) {
            Timber.e(e, "write failed")
            false
        }
    }

    companion object {
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        private val instance = BluetoothHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
