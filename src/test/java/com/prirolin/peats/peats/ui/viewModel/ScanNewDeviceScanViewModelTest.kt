package com.prirolin.peats.peats.ui.viewModel

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.HistoryDeviceState
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * Adding a device: of the earbuds the phone has connected, the supported ones are joined over SPP and
 * listed with the user's devices; when they drop, the app learns it from the system broadcast.
 */
@RunWith(RobolectricTestRunner::class)
class ScanNewDeviceScanViewModelTest {
    @Test
    fun connectsToTheSystemConnectedEarbudsAndDropsWithThem() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            val models = ViewModelProvider(activity)
            val devices = models[HistoryDeviceViewModel::class.java]
            val state = devices.state as StateFlow<HistoryDeviceState>
            devices.initData()
            // the device list has stored the backend's supported names
            await { earbud.name in DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()) }
            earbud.connect()
            models[ScanNewDeviceScanViewModel::class.java].startConnect("")
            await { state.value.devices.any { it.mac == earbud.mac && it.name == earbud.name } && BtConnectStatusModel.state.value.isConnected() }

            earbud.disconnect()
            await { BtConnectStatusModel.state.value.run { !appConnected && !systemConnected } }
        } }
    }

    /** A phone that refuses the profile query: the connect goes on with no connected device and says so, it doesn't hang. */
    @Test
    fun aRefusedProfileQueryCountsAsNoConnectedDevice() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            ReflectionHelpers.getField<MutableMap<*, *>>(shadowOf(BluetoothAdapter.getDefaultAdapter()), "profileProxies").clear()
            ViewModelProvider(activity)[ScanNewDeviceScanViewModel::class.java].startConnect("")
            await { ShadowToast.showedToast("Connect your earbuds in the Bluetooth settings first") }
        } }
    }
}

/** Waits up to 10 s for [condition], moving the main looper's clock along with real time. */
internal fun await(condition: () -> Boolean) {
    for (i in 0 until 1000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(10)
    }
    assertTrue("not reached in 10 s", false)
}
