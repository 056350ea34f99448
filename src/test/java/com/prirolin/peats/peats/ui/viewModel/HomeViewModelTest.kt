package com.prirolin.peats.peats.ui.viewModel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.baidu.location.LocationClient
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H4/H5: Home, once connected, uploads the connection log and keeps where the earbuds were last seen. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    @Test
    fun connectedHomeUploadsTheConnectionLogAndKeepsTheLastSeenLocation() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            val models = ViewModelProvider(activity)
            models[HistoryDeviceViewModel::class.java].initData()
            await { DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()).contains(earbud.name) }
            earbud.connect()
            models[ScanNewDeviceScanViewModel::class.java].startConnect("")
            await { BtConnectStatusModel.state.value.isConnected() }
            val earlier = TestPeatsApplication.server.received.size
            models[HomeViewModel::class.java].initData {}

            await { DataStoreManager.retrieve("${earbud.mac}_latitude", 0.0) == LocationClient.currentLocation.latitude }
            val logs = { TestPeatsApplication.server.received.drop(earlier).filter { it.first == "log/connectLog" } }
            await { logs().isNotEmpty() }
            val log = logs().first().second
            assertEquals(earbud.mac, log["macAddress"].asString)
            assertEquals(earbud.name, log["bluetoothName"].asString)
        } }
    }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue("not reached in 8 s", false)
    }
}
