/*
 * Launches MainActivity under Robolectric and drives OtaUpgradeViewModel from stored firmware code
 * and version, the static HomeViewModel batteries and a sticky phone-battery broadcast. It checks
 * the screen state, toasts, stored version and the test server's received requests. The full path
 * connects through the device list and the scan view model, waits for Home's replies, then
 * downloads and upgrades. The other tests seed only what their case needs. Each wait goes through
 * until, which advances the main looper before every check, so main-thread delays in the code
 * under test still run.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.bluetooth.helper.jieli.bluetooth.BluetoothHelper
import com.prirolin.peats.peats.data.bluetooth.ota.JieLiOtaModel
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The connected earbuds are upgraded with the backend's firmware through the chip's OTA model, then
 * reconnected; the battery checks refuse the upgrade; a failed download ends upgrade mode.
 */
@RunWith(RobolectricTestRunner::class)
class OtaUpgradeViewModelTest {
    /**
     * Up to 3000 rounds of 10 ms, about 30 s, three times await's limit. The condition is checked
     * right after each looper step, so a condition that is already true returns without sleeping.
     * A timeout fails with the name given in what.
     */
    private fun until(what: String, cond: () -> Boolean) {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) // main-thread delays run as time goes
            if (cond()) return
            Thread.sleep(10)
        }
        error("timed out waiting for $what")
    }

    /**
     * Sticky, so a receiver registered later still gets the last level. With a scale of 100 the
     * level is the percent, so 19 means 19%.
     */
    private fun phoneBattery(level: Int) =
        BaseApplication.appContext.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100))

    /**
     * The firmware code and version must be saved before the activity launches, because the view
     * model reads them when it is built or initialised. A current version of v1.0.0 sits below
     * each firmware's latest.
     */
    private fun withModel(firmware: String, block: (OtaUpgradeViewModel, StateFlow<OtaUpgradeScreenState>) -> Unit) {
        runBlocking {
            DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", firmware)
            DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", "v1.0.0")
        }
        // The cast exposes the state as a StateFlow so its current value can be read.
        onApp { val model = ViewModelProvider(it)[OtaUpgradeViewModel::class.java]; block(model, model.state as StateFlow<OtaUpgradeScreenState>) }
    }

    private fun onApp(block: (MainActivity) -> Unit) {
        // use closes the scenario once block has run on the activity's main thread.
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity(block) }
    }

    @Test
    fun upgradesTheConnectedEarbudsAndReconnects() = onApp { activity ->
        val earbud = (activity.application as TestPeatsApplication).earbud
        val models = ViewModelProvider(activity)
        models[HistoryDeviceViewModel::class.java].initData()
        // The backend's supported names must be stored before startConnect, since only earbuds
        // with a supported name are joined.
        until("supported devices") { earbud.name in DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()) }
        models[ScanNewDeviceScanViewModel::class.java].startConnect("")
        until("connect") { BtConnectStatusModel.state.value.isConnected() }
        val home = models[HomeViewModel::class.java]
        until("Home's first second") { System.currentTimeMillis() - home.lastTime > 1000 } // it drops version replies sooner
        home.initData {}
        // A right battery above zero and a stored ANC flag show that Home's battery and function
        // queries were answered.
        until("Home's battery and functions") { HomeViewModel.rightBattery > 0 && DataStoreManager.retrieve("SP_KEY_HAS_ANC", false) }
        val model = models[OtaUpgradeViewModel::class.java]
        val state = model.state as StateFlow<OtaUpgradeScreenState>
        model.initData()
        // initData fetches the backend's firmware info. For this earbud the latest is v1.2.0,
        // above the current version, so needUpgrade is true.
        until("firmware info") { state.value.latestVersion == "v1.2.0" && state.value.needUpgrade }
        phoneBattery(80)
        var reconnected = false
        // The callback runs once the earbuds are reconnected after the upgrade.
        model.onStartDownload { reconnected = true }
        until("upgrade") { state.value.status == OtaState.UpdateCompleted }
        until("reconnect") { reconnected }
        // After a completed upgrade, the stored current version becomes the latest one.
        assertEquals("v1.2.0", DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", ""))
        // single fails if the upgrade record was posted zero times or more than once.
        val log = TestPeatsApplication.server.received.single { it.first == "otaRecord/save" }.second
        // The record's upgradeResult is "0" for this completed upgrade.
        assertEquals(listOf("v1.1.0", "v1.2.0", "0"), listOf("oldVersion", "version", "upgradeResult").map { log[it].asString })
    }

    @Test
    fun jieLiEarbudsTakeTheFirmwareOnTheirSppLinkAndReconnect() = connected { activity, earbud ->
        earbud.firmwareName = "R1292A7018F"
        runBlocking {
            // The JIELI chip scheme code makes the view model choose the JieLi OTA model instead
            // of the Qualcomm one.
            listOf("SP_KEY_CHIP_SCHEME_CODE" to "JIELI", "SP_KEY_HEADSET_FIRMWARE_CODE" to "R1292A7018F", "SP_KEY_HEADSET_CURRENT_VERSION" to "v2.0.0")
                .forEach { DataStoreManager.save(it.first, it.second) }
            DataStoreManager.save("SP_KEY_HAS_ANC", true)   // as Home stores it from the function list
        }
        // Both earbuds and the phone are set to 80 so every battery check passes.
        HomeViewModel.leftBattery = 80
        HomeViewModel.rightBattery = 80
        phoneBattery(80)
        val model = ViewModelProvider(activity)[OtaUpgradeViewModel::class.java]
        model.initData()
        until("firmware info") { (model.state as StateFlow<OtaUpgradeScreenState>).value.latestVersion == "v2.1.0" }
        var reconnected = false
        model.onStartDownload { reconnected = true }
        until("upgrade and reconnect") { reconnected }
        val firmware = javaClass.getResource("/backend/files/space-v2.1.0.bin")!!.readBytes()
        // The bytes the earbud received over its SPP link equal the backend file, so every chunk
        // arrived, in order.
        assertArrayEquals(firmware, earbud.ota.toByteArray())
        // The JieLi link comes up again (as for a single-backup pair's other ear): no upgrade was asked for, none starts.
        MainScope().launch { JieLiOtaModel.connect(earbud.mac) {} }
        // Two seconds of looper and real time give any unwanted upgrade the chance to start.
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        // An unchanged byte count shows that nothing more was sent on the new link.
        assertEquals(firmware.size, earbud.ota.size())
        // The earbuds drop the link: the app's end of it hears so.
        assertEquals(earbud.mac, BluetoothHelper.getInstance().connectedDevice?.address)
        // The dropped link makes the reading thread in BluetoothHelper get -1 or an IOException.
        // That thread then calls disconnectDevice, which clears connectedDevice.
        earbud.disconnect()
        until("the link's drop") { BluetoothHelper.getInstance().connectedDevice == null }
    }

    @Test
    fun lowEarbudOrPhoneBatteryRefusesTheUpgrade() = withModel("AIR4PRO-BS588R2E") { model, state ->
        fun start(left: Int, right: Int, expectToast: String) {
            HomeViewModel.leftBattery = left
            HomeViewModel.rightBattery = right
            model.onStartDownload {}
            until("toast $expectToast") { ShadowToast.getTextOfLatestToast() == expectToast }
            ShadowToast.reset()
            assertEquals(OtaState.Idle, state.value.status)
        }
        // A left earbud at 50 is refused even with the right one at 80.
        start(50, 80, "The earbuds' battery is too low to upgrade. Charge them first.")
        start(80, 40, "The earbuds' battery is too low to upgrade. Charge them first.")
        // The earbuds pass at 80 and 80, but this test has sent no phone battery broadcast yet,
        // and the phone check refuses.
        start(80, 80, "The phone's battery is too low to upgrade. Charge it first.")
        phoneBattery(19)
        // A phone at 19% is still refused. The failed-download test starts at 20%, so 20% passes.
        start(80, 80, "The phone's battery is too low to upgrade. Charge it first.")
        runBlocking { DataStoreManager.save("SP_KEY_DEVICE_TYPE", 2) } // one-piece headset: only the left battery counts
        // A left battery of 40 is refused even with the right one at 100.
        start(40, 100, "The earbuds' battery is too low to upgrade. Charge them first.")
    }

    @Test
    fun aFailedDownloadEndsUpgradeModeWithoutUpgrading() = withModel("AIR4-BS590R2E") { model, state ->
        model.initData()
        // For this firmware code the backend's latest version is v1.1.0.
        until("firmware info") { state.value.latestVersion == "v1.1.0" }
        HomeViewModel.leftBattery = 80
        HomeViewModel.rightBattery = 80
        phoneBattery(20)
        model.onStartDownload {}
        // A Downloading(0.0) status together with upgrade mode being on shows that the download
        // has started.
        until("download start") { state.value.status == OtaState.Downloading(0.0) && BtConnectStatusModel.isOtaUpgrading() }
        until("upgrade mode to end") { !BtConnectStatusModel.isOtaUpgrading() }
        // The failure ends upgrade mode but leaves the status at Downloading(0.0).
        assertEquals(OtaState.Downloading(0.0), state.value.status)
        // The version stays v1.0.0 and no upgrade record is posted, so a failed download leaves no
        // trace of an upgrade.
        assertEquals("v1.0.0", DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", ""))
        assertTrue(TestPeatsApplication.server.received.none { it.first == "otaRecord/save" })
    }

    @Test
    fun leavingTheScreenMidDownloadEndsUpgradeMode() = onApp { activity ->
        runBlocking {
            DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", "AIR4PRO-BS588R2E")
            DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", "v1.0.0")
        }
        val model = ViewModelProvider(activity)[OtaUpgradeViewModel::class.java]
        val state = model.state as StateFlow<OtaUpgradeScreenState>
        model.initData()
        until("firmware info") { state.value.latestVersion == "v1.2.0" }
        HomeViewModel.leftBattery = 80
        HomeViewModel.rightBattery = 80
        phoneBattery(80)
        model.onStartDownload {}
        until("upgrade mode") { BtConnectStatusModel.isOtaUpgrading() }
        activity.viewModelStore.clear()   // the screen is left
        // Clearing the store calls the view model's onCleared, and that is where upgrade mode has
        // to end.
        until("upgrade mode to end") { !BtConnectStatusModel.isOtaUpgrading() }
    }
}
