package com.prirolin.peats.peats.data.bluetooth.ota

import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ui.viewModel.await
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Bluetrum (FOTA) upgrade as the OTA screen runs it: connect opens the model's own SPP link, the
 * upgrade starts once it is up, the firmware goes over it to the earbuds, then completion.
 */
@RunWith(RobolectricTestRunner::class)
class FotaOtaModelTest {
    @Test
    fun sendsTheFirmwareOverItsSppLinkThenCompletes() {
        val app = ApplicationProvider.getApplicationContext<TestPeatsApplication>()
        // it.toByte() wraps at 256, so the bytes run 0..255 repeatedly, and a dropped or reordered
        // chunk changes the compared content.
        val firmware = File(app.filesDir, "fota.bin").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val states = CopyOnWriteArrayList<OtaState>()
        MainScope().launch { FotaOtaModel.connect(app.earbud.mac) { FotaOtaModel.startUpgrade(firmware.path) { states += it } } }
        // This waits for both completion and all 3000 received bytes, since either may be seen
        // first.
        await { OtaState.UpdateCompleted in states && app.earbud.ota.size() == 3000 }
        assertArrayEquals(firmware.readBytes(), app.earbud.ota.toByteArray())
    }

    /** A firmware file that can't be read ends the upgrade as failed, so the OTA screen stops waiting. */
    @Test
    fun unreadableFirmwareReportsFailure() {
        val app = ApplicationProvider.getApplicationContext<TestPeatsApplication>()
        val states = CopyOnWriteArrayList<OtaState>()
        // There is no connect and no await here, so the single failure state must be reported
        // before startUpgrade returns.
        FotaOtaModel.startUpgrade(File(app.filesDir, "missing.bin").path) { states += it }
        assertTrue(states.single() is OtaState.UpdateFail)
    }
}
