/*
 * Shared helpers for the EQ tests. connected launches MainActivity, waits for the supported names,
 * and connects the earbud through ScanNewDeviceScanViewModel. It then repeats the firmware-version
 * read until the firmware code is stored, and only after that runs the test body on the main
 * thread. until is the polling loop that every wait relies on: it idles Robolectric's main looper
 * so coroutines and callbacks can make progress. tab creates a keyed EqViewModel and waits for its
 * presets. curve decodes what the app wrote into the earbud's EQ points.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import earbud.StandInEarbud
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * What the EQ tests share: the app started (its Hilt view models, the backend stand-in) with the stand-in
 * earbuds connected as "Add device" does and their version read as Home does.
 */
internal object EqTestKit {
    /**
     * The test body runs inside onActivity, so its waits drive the main looper themselves.
     */
    fun connected(test: (ViewModelProvider, StandInEarbud) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            val models = ViewModelProvider(activity)
            models[HistoryDeviceViewModel::class.java].initData()
            // The app only connects to names in the supported list, which initData fetches and
            // stores.
            until { DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()).contains(earbud.name) }
            until { !BtConnectStatusModel.state.value.appConnected }   // an earlier test's link has dropped
            earbud.connect()
            // The connection is started the way the "Add device" page starts it.
            models[ScanNewDeviceScanViewModel::class.java].startConnect("")
            until { BtConnectStatusModel.state.value.isConnected() }
            // asked again now and then until the answer is stored (under load a first ask may go unanswered)
            var asks = 0
            until {
                // The read is sent on the first poll and every 200th after, through the
                // device-info implementation for the stored chip scheme.
                if (asks++ % 200 == 0) runBlocking { DeviceInfoFactory.create(DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")).getDeviceFirmwareVersion() }
                DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "") == earbud.firmwareName
            }
            // Runs only once connected and with the firmware code stored, which the EQ pages read.
            test(models, earbud)
        }
    }

    /** The EQ tab opened (it stores the classic EQ and the user's EQs in Room); its state once loaded */
    fun tab(models: ViewModelProvider, key: String) =
        models[key, EqViewModel::class.java].apply { initData() }.reducer.state.also { s -> until { s.value.presetEqs.isNotEmpty() } }

    /** The curve the earbuds hold, (Hz, dB) a point, from the v1 points the app wrote: header, master gain, freq x3, gain x60, Q x4096 */
    fun StandInEarbud.curve() = eq.toSortedMap().values.map { p ->
        ((p[3].toInt() and 0xFF shl 8) or (p[4].toInt() and 0xFF)) / 3 to ((p[5].toInt() shl 8) or (p[6].toInt() and 0xFF)).toShort() / 60.0
    }

    /** Runs the main looper until [done] holds (10 s at most) */
    fun until(done: () -> Boolean) {
        // 1000 rounds with a 10 ms sleep give roughly 10 s plus the time spent idling.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        // A final check after the loop, so a condition reached during the last sleep still passes;
        // otherwise the test fails with "timed out".
        assertTrue("timed out", done())
    }
}
