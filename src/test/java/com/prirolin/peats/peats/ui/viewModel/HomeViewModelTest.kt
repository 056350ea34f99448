/*
 * Two Robolectric tests of what HomeViewModel.initData brings in once the test application's
 * earbud is linked. The first checks that battery levels reach the reducer's state, and that the
 * firmware version and name reach DataStoreManager. The second connects the way the user does,
 * through the device list and the scan view model, then checks that the earbud's location is
 * stored under its MAC and a connection log is posted to the server. Both start from MainActivity
 * and poll with await.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.baidu.location.LocationClient
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The connected earbuds' answers reach what Home and the device pages show: batteries and firmware version. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @Test
    fun earbudsAnswersReachHomeState() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            // The left level is set to a known value before connecting so it can be matched
            // exactly; the right and case levels are read back from the earbud itself.
            earbud.batteryLeft = 42
            runBlocking { DefaultSppDeviceModel.connect(earbud.mac) {} }
            await { BtConnectStatusModel.state.value.appConnected }

            val home = ViewModelProvider(activity)[HomeViewModel::class.java]
            home.initData {}
            // the right reading, 5 or more above the left one, is shown 3 lower
            await { home.reducer.state.value.run { leftBattery == 42 && rightBattery == earbud.batteryRight - 3 && boxBattery == earbud.batteryCase } }
            // The version and name are awaited in the store under the same keys that
            // HomeViewModelFirmwareTest and OtaUpgradeViewModelTest write by hand.
            await { DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "") == earbud.firmwareVersion }
            await { DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "") == earbud.firmwareName }
        } }
    }

    /** Home, once connected, uploads the connection log and keeps where the earbuds were last seen. */
    @Test
    fun connectedHomeUploadsTheConnectionLogAndKeepsTheLastSeenLocation() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            val models = ViewModelProvider(activity)
            models[HistoryDeviceViewModel::class.java].initData()
            // The supported names must be stored before startConnect, because connecting reads
            // them from the store.
            await { DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()).contains(earbud.name) }
            earbud.connect()
            models[ScanNewDeviceScanViewModel::class.java].startConnect("")
            await { BtConnectStatusModel.state.value.isConnected() }
            // The server's received list grows across tests, so its size before initData marks
            // where this test's requests begin. Only the entries after it are searched.
            val earlier = TestPeatsApplication.server.received.size
            models[HomeViewModel::class.java].initData {}

            // The location is stored per device, under a key prefixed with the earbud's MAC, and
            // must equal the location client's current latitude.
            await { DataStoreManager.retrieve("${earbud.mac}_latitude", 0.0) == LocationClient.currentLocation.latitude }
            // logs is a lambda, so each poll re-reads the received list instead of keeping a copy
            // taken once.
            val logs = { TestPeatsApplication.server.received.drop(earlier).filter { it.first == "log/connectLog" } }
            await { logs().isNotEmpty() }
            val log = logs().first().second
            assertEquals(earbud.mac, log["macAddress"].asString)
            assertEquals(earbud.name, log["bluetoothName"].asString)
        } }
    }
}
