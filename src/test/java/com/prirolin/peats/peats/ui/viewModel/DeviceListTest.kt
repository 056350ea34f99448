/*
 * Checks HistoryDeviceViewModel inside the app's own dependency graph. Two devices are put in
 * Room, along with per-device DataStoreManager keys whose names end in the device's MAC. initData
 * must then list both devices, flag only BB as having the map feature, and show and store the
 * supported-name set from the server. Deleting device AA must remove it from the list and reset
 * its stored colour to -1.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.data.room.HistoryDevice
import com.prirolin.peats.peats.mvi.HistoryDeviceState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the app's graph: the supported names come from the server, a card offers the map when its device has it, a deleted device leaves the Room list. */
@RunWith(RobolectricTestRunner::class)
class DeviceListTest {
    @Test
    fun supportedNamesFromServerAndDeleteLeavesList() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val home = ViewModelProvider(activity)[HomeViewModel::class.java]
            // Kept in a variable because the same row is later passed to deleteDevice.
            val a = HistoryDevice.initial().copy(mac = "AA", name = "SOUNDPEATS Space")
            runBlocking {
                home.historyDeviceDao.insertAll(a, HistoryDevice.initial().copy(mac = "BB", name = "SOUNDPEATS Air4"))
                // A nonzero colour is stored so that the reset to -1 after the delete can be
                // observed.
                DataStoreManager.save("SP_KEY_PRODUCT_COLORAA", 1)
                DataStoreManager.save("SP_KEY_HAS_MAP_FIND_FEATURE_BB", true)   // as Home stores it from BB's function list
            }
            val model = ViewModelProvider(activity)[HistoryDeviceViewModel::class.java]
            // The state is cast to its concrete StateFlow so the test can poll its value.
            val state = model.state as StateFlow<HistoryDeviceState>
            // One await checks the device count, the map flag, the exact server list and the
            // stored copy together, because they can arrive in any order.
            model.initData()
            // the server's list (not the built-in one) is shown and stored
            await { state.value.devices.size == 2 && state.value.devices.filter { it.hasMapFindFeature }.map { it.mac } == listOf("BB") && state.value.supportedNames == setOf("SOUNDPEATS Air4 Pro", "SOUNDPEATS Air4",
                "SOUNDPEATS Space", "SOUNDPEATS Life3", "SOUNDPEATS CyberGear", "SOUNDPEATS Wings2", "SOUNDPEATS Capsule3 Pro",
                "SOUNDPEATS Engine 4", "SOUNDPEATS Chasers", "SOUNDPEATS Air5") &&
                state.value.supportedNames == DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", setOf<String>()) }
            // The row is deleted from Room and the colour is reset afterwards, so both are awaited
            // together.
            model.deleteDevice(a)
            // the colour is reset after the Room delete, so the list may change first
            await { state.value.devices.map { it.mac } == listOf("BB") && DataStoreManager.retrieve("SP_KEY_PRODUCT_COLORAA", 0) == -1 }
        }
    }
}
