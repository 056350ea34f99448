/*
 * Sends A2DP disconnect broadcasts through the app context and the main looper to the registered
 * receiver. Connect and disconnect events go straight to BtConnectStatusModel, whose shared state
 * value is read afterwards. Each test first sends the system and app connected events to set up a
 * connected headset. The stored classic address ties a broadcast to that headset, and the race
 * test fires both disconnects from IO threads.
 */
package com.prirolin.peats.peats.receiver

import android.app.Application
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The system's A2DP disconnect drops the app's connection, except while an OTA upgrade runs. */
@RunWith(RobolectricTestRunner::class)
class BluetoothReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val mac = "00:11:22:33:44:55"

    /**
     * Defaults to the headset's MAC; pass another address for a disconnect from a different
     * device.
     */
    private fun a2dpDisconnected(address: String = mac) {
        app.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)))
        // Idling the main looper delivers the broadcast to the receiver before the helper returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun disconnectIsIgnoredDuringOtaAndDropsTheConnectionAfter() = runBlocking {
        // Storing the same MAC that the broadcast carries makes the broadcast the headset's own
        // disconnect.
        DataStoreManager.save("SP_KEY_HEADSET_CLASSIC_ADDRESS", mac)
        BtConnectStatusModel.sendSystemConnectedEvent("Air4 Pro", mac)
        BtConnectStatusModel.sendAppConnectedEvent("Air4 Pro", mac)
        // While OTA is entered, the disconnect below must leave the state connected.
        BtConnectStatusModel.sendOtaUpgradeEnterEvent("Air4 Pro", mac)
        a2dpDisconnected()
        // Gives any work the receiver started time to run before the state is checked.
        Thread.sleep(300)
        assertTrue(BtConnectStatusModel.state.value.isConnected())

        BtConnectStatusModel.sendOtaUpgradeExitEvent("Air4 Pro", mac)
        a2dpDisconnected()
        // Polls every 20 ms for up to 5 s, since the drop may land after the broadcast has been
        // handled.
        val deadline = System.currentTimeMillis() + 5000
        // Both flags must be false; a drop of only one of them still counts as connected.
        fun anyConnected() = BtConnectStatusModel.state.value.run { appConnected || systemConnected }
        while (anyConnected() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertFalse(anyConnected())
    }

    /** Another device (a car kit) dropping its A2DP link leaves the app's headset connected. */
    @Test
    fun anotherDevicesDisconnectKeepsTheHeadsetConnected() = runBlocking {
        DataStoreManager.save("SP_KEY_HEADSET_CLASSIC_ADDRESS", mac)
        BtConnectStatusModel.sendSystemConnectedEvent("Air4 Pro", mac)
        BtConnectStatusModel.sendAppConnectedEvent("Air4 Pro", mac)
        // A different address from the stored one, so the headset's state must not change.
        a2dpDisconnected("66:77:88:99:AA:BB")
        Thread.sleep(300)
        assertTrue(BtConnectStatusModel.state.value.isConnected())
    }

    /** The SPP link's drop (on its own thread) and the system's broadcast arrive together: neither is lost. */
    @Test
    fun disconnectEventsArrivingTogetherAreBothKept() = runBlocking {
        // Fifty rounds give the two threads many chances to interleave; a lost update would leave
        // one flag true.
        repeat(50) {
            BtConnectStatusModel.sendSystemConnectedEvent("Air4 Pro", mac)
            BtConnectStatusModel.sendAppConnectedEvent("Air4 Pro", mac)
            listOf(
                launch(Dispatchers.IO) { BtConnectStatusModel.sendSystemDisconnectedEvent("Air4 Pro", mac) },
                launch(Dispatchers.IO) { BtConnectStatusModel.sendAppDisconnectedEvent("Air4 Pro", mac) }
            ).joinAll()
            assertFalse(BtConnectStatusModel.state.value.run { appConnected || systemConnected })
        }
    }
}
