/*
 * Shows that ScanNewDeviceScanViewModel.startConnect joins a system-connected device only if its
 * Bluetooth name is among those HistoryDeviceViewModel fetched from the server and stored. The
 * same device is renamed through its Robolectric shadow between two connect attempts, so only the
 * name decides the outcome. After the accepted attempt, the chip scheme code stored for the device
 * is checked.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.bluetooth.BluetoothManager
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Connecting joins only a system-connected device whose name the server supports, and stores that device's chip scheme. */
@RunWith(RobolectricTestRunner::class)
class SupportedDeviceTest {
    @Test
    fun onlyASupportedNameIsJoinedWithItsChipScheme() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            val device = activity.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(earbud.mac)
            val models = ViewModelProvider(activity)
            // getSupportedDevices fills both the static pSupportDevices and the stored set of
            // names; the await needs both.
            models[HistoryDeviceViewModel::class.java].getSupportedDevices {}
            // the server's list, both held and stored (connecting reads the stored names)
            await { HistoryDeviceViewModel.pSupportDevices.any { it.bluetoothName == "SOUNDPEATS Space" } &&
                "SOUNDPEATS Space" in DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()) }
            val scan = models[ScanNewDeviceScanViewModel::class.java]
            // A disconnected event is sent first so that appConnected starts false, whatever link
            // an earlier test left.
            runBlocking { BtConnectStatusModel.sendAppDisconnectedEvent(null, null) }

            shadowOf(device).setName("SOUNDPEATS Other")
            scan.startConnect("")
            // For an unsupported name, systemConnected ends false and appConnected is never set.
            await { !BtConnectStatusModel.state.value.systemConnected }
            assertFalse(BtConnectStatusModel.state.value.appConnected)

            shadowOf(device).setName("SOUNDPEATS Space")
            scan.startConnect("")
            await { BtConnectStatusModel.state.value.appConnected }
            // The stored chip scheme is the one the server lists for the accepted name.
            assertEquals("JIELI", DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", ""))
        }
    }
}
