/*
 * Drives BluetoothSpp against Robolectric's Bluetooth shadows, with the test acting as the earbud
 * at the socket's pipes. It grants BLUETOOTH_CONNECT, enables the adapter and bonds a device by
 * MAC before BluetoothSpp is set up. Connection and data callbacks feed one blocking queue, and
 * each step polls it with a five-second limit, so connect, receive, send and disconnect are
 * checked in the order they happen. After the disconnect the singleton must be back at STATE_NONE
 * with no device.
 */
package com.prirolin.wuqispp

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import androidx.test.core.app.ApplicationProvider
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** BluetoothSpp over Robolectric's Bluetooth shadows: the test plays the earbud at the socket's pipes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BluetoothSppTest {

    @Test
    fun connectsByMacThenReceivesAndSendsWithCrLfUntilDisconnected() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(MAC)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        // Robolectric hands out one secure RFCOMM socket for every device: fetch it first.
        val socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP))
        // outputStreamSink yields what the app writes; inputStreamFeeder supplies what the app
        // will read.
        val fromApp = shadowOf(socket).outputStreamSink
        val toApp = shadowOf(socket).inputStreamFeeder

        // One queue for both callbacks keeps connection and data events in arrival order; hex
        // strings and status words cannot clash.
        val events = LinkedBlockingQueue<String>()
        val spp = BluetoothSpp.getInstance()
        spp.initSpp(app)
        // Both arguments take the same UUID the socket above was created with.
        spp.setUUID(SPP, SPP)
        spp.setAcceptCallBack(object : BluetoothSpp.AcceptCallBack {
            override fun onAccept(data: ByteArray) {
                // Each received chunk becomes lowercase hex, so 0x01 0x02 0x7F arrives as 01027f.
                events.put(data.joinToString("") { "%02x".format(it) })
            }
        })
        spp.connectDevice(MAC, object : BluetoothSpp.ConnectCallBack {
            override fun onStartConnected(bluetoothDevice: BluetoothDevice?) {}
            override fun onConnecting(bluetoothDevice: BluetoothDevice?) {}
            override fun onConnected(bluetoothDevice: BluetoothDevice?) { events.put("connected") }
            override fun onNotConnected(bluetoothDevice: BluetoothDevice?) { events.put("disconnected") }
            override fun onConnectFail(bluetoothDevice: BluetoothDevice?) { events.put("failed") }
        })
        // poll gives null after five seconds, so a missed callback fails the assertion instead of
        // hanging.
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS))
        assertSame(device, spp.currBluetoothDevice)

        toApp.write(byteArrayOf(0x01, 0x02, 0x7F))
        toApp.flush()
        // The three bytes are expected back together as a single chunk.
        assertEquals("01027f", events.poll(5, TimeUnit.SECONDS))

        // With true, send appends CR LF, so two payload bytes go out as four.
        assertEquals(true, spp.send(byteArrayOf(0x5A, 0x01), true))
        // readNBytes blocks until all four bytes are there, so the check does not race the write.
        assertArrayEquals(byteArrayOf(0x5A, 0x01, '\r'.code.toByte(), '\n'.code.toByte()), fromApp.readNBytes(4))

        spp.disConnect()
        toApp.close() // the shadow's close() does not wake the reader
        assertEquals("disconnected", events.poll(5, TimeUnit.SECONDS))
        // After the disconnect the device is cleared, the state is STATE_NONE and write returns
        // false.
        assertNull(spp.currBluetoothDevice)
        assertEquals(BluetoothSpp.STATE_NONE, spp.serviceState)
        assertFalse(spp.write(byteArrayOf(0x01)))
    }

    private companion object {
        /**
         * The standard serial port profile UUID, used on both sides of the link.
         */
        const val MAC = "12:34:56:78:9A:BC"
        const val SPP = "00001101-0000-1000-8000-00805F9B34FB"
    }
}
