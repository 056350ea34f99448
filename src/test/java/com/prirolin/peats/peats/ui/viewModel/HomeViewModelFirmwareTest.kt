/*
 * Checks HomeViewModel.checkFirmwareUpdate against the backend for one fixed firmware code. Before
 * each call, the local check helper stores that code and the headset's current version in
 * DataStoreManager, runs the returned job to completion and returns the state at that point. The
 * order of checks matters: the dismiss in the middle marks the offered server version as ignored,
 * so the final check with the same old version must show no dialog.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.mvi.HomeScreenState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Home asks the backend for the connected headset's firmware; a newer version shows the dialog with
 * the release note in the app's language, once per server version; the headset's own version shows none.
 */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelFirmwareTest {
    @Test
    fun newerFirmwareIsOfferedOncePerServerVersion() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val model = ViewModelProvider(activity)[HomeViewModel::class.java]
            val state = model.state as StateFlow<HomeScreenState>
            fun check(version: String): HomeScreenState {
                runBlocking {
                    DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", "AIR4PRO-BS588R2E")
                    DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", version)
                }
                val job = model.checkFirmwareUpdate()
                // Idling the main looper inside the loop lets work posted to it run while the job
                // is being waited on.
                while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
                return state.value
            }
            runBlocking { DataStoreManager.save("IGNORE_OTA_SERVER_VERSION", "") } // the store outlives a test's app
            // The first version given must not be offered. The second, v1.0.0, must be offered
            // together with the exact release note.
            assertFalse(check("1.2.0").showUpgradeDialog)
            val offered = check("v1.0.0")
            assertEquals(true to "Adds dynamic EQ, dynamic bass and the fit test; steadier dual-device connection.",
                offered.showUpgradeDialog to offered.otaReleaseNote)
            // Dismissing is what makes the next, identical check show nothing. The looper is idled
            // so the dismissal reaches the state before it is read.
            model.dismissUpgradeDialog()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(state.value.showUpgradeDialog)
            assertFalse(check("v1.0.0").showUpgradeDialog)
        }
    }
}
