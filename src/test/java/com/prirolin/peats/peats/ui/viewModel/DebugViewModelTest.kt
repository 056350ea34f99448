/*
 * Checks the debug console over a real app connection. The earbud is connected through the same
 * view models the app uses, then DebugViewModel.initData turns on the DEBUG_MODEL flag in
 * DataStoreManager. While that flag is on, a raw battery request gets its answer recorded in
 * commonReceiveData. HomeViewModel.setNotDebug clears the flag, and after that a second request
 * must add nothing. The order matters, because the second send is only meaningful once the flag
 * has been stored as false.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The console sends a raw command to the earbuds and shows their raw answer, until it is left. */
@RunWith(RobolectricTestRunner::class)
class DebugViewModelTest {
    @Test
    fun consoleShowsTheRawAnswerOnlyWhileOpen() {
        // `use` closes the scenario when the block ends.
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            val models = ViewModelProvider(activity)
            models[HistoryDeviceViewModel::class.java].initData()
            // Connecting waits until initData has stored a supported-name list that includes this
            // earbud's name.
            await { DataStoreManager.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", emptySet<String>()).contains(earbud.name) }
            earbud.connect()
            models[ScanNewDeviceScanViewModel::class.java].startConnect("")
            await { BtConnectStatusModel.state.value.isConnected() }
            val console = models[DebugViewModel::class.java]
            val received = { console.reducer.state.value.commonReceiveData }
            console.initData()
            // The flag must be stored before sending; otherwise the first answer could be dropped.
            await { DataStoreManager.retrieve("DEBUG_MODEL", false) }

            // The command carries an empty payload.
            console.sendDefaultData(FunctionEnum.BATTERY_LEFT_GET.commandGet!!, ByteArray(0))
            await { received().isNotEmpty() }
            // Each recorded answer is a hex string whose last byte is the left battery level as
            // two uppercase hex digits; for example, a level of 85 ends in "55".
            assertTrue(received()[0].endsWith("%02X".format(earbud.batteryLeft)))

            models[HomeViewModel::class.java].setNotDebug()
            await { !DataStoreManager.retrieve("DEBUG_MODEL", true) }
            console.sendDefaultData(FunctionEnum.BATTERY_LEFT_GET.commandGet!!, ByteArray(0))
            // There is no condition to wait for when something must not happen, so a fixed 50
            // rounds of idling and 10 ms sleeps give a late answer time to arrive.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            // Only the answer from the first request, sent while the console was open, is listed.
            assertEquals(1, received().size)
        } }
    }
}
