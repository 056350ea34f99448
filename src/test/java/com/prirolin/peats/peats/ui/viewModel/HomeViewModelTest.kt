package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import kotlinx.coroutines.runBlocking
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
            earbud.batteryLeft = 42
            runBlocking { DefaultSppDeviceModel.connect(earbud.mac) {} }
            await { BtConnectStatusModel.state.value.appConnected }

            val home = ViewModelProvider(activity)[HomeViewModel::class.java]
            home.initData {}
            // the right reading, 5 or more above the left one, is shown 3 lower
            await { home.reducer.state.value.run { leftBattery == 42 && rightBattery == earbud.batteryRight - 3 && boxBattery == earbud.batteryCase } }
            await { DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "") == earbud.firmwareVersion }
            await { DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "") == earbud.firmwareName }
        } }
    }
}
