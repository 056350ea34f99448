package com.prirolin.peats.peats.data.bluetooth.fota

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.util.UUID
import kotlin.concurrent.thread
import timber.log.Timber

/**
 * The Bluetrum OTA's SPP link: an RFCOMM socket to [device], opened on its own thread, which then
 * reads the device's replies.
 */
class SppManager(private val device: BluetoothDevice) : BluetoothManager() {

    @Volatile
    private var socket: BluetoothSocket? = null

    override fun open() {
        thread(name = "fota-spp", isDaemon = true) {
            val s = try {
                device.createRfcommSocketToServiceRecord(SPP_UUID).apply { connect() }
            } catch (e: IOException) {
                Timber.e(e, "open: connect failed")
                return@thread
            }
            socket = s
            listener?.onBluetoothReady()
            val buffer = ByteArray(1024)
            try {
                while (true) {
                    val n = s.inputStream.read(buffer)
                    if (n < 0) break
                    listener?.onReceive(buffer.copyOf(n))
                }
            } catch (_: IOException) {
            }
            socket = null
        }
    }

    override fun close() {
        try {
            socket?.close()
        } catch (_: IOException) {
        }
        socket = null
    }

    override fun isReady() = socket != null

    /** Writes [data] and reports it sent; false when no link is up or the write fails. */
    override fun send(data: ByteArray): Boolean {
        val s = socket ?: return false
        try {
            s.outputStream.write(data)
        } catch (e: IOException) {
            Timber.e(e, "send failed")
            return false
        }
        listener?.onSend(data)
        return true
    }

    private companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
