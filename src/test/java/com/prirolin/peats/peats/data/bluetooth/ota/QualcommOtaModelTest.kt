package com.prirolin.peats.peats.data.bluetooth.ota

import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ui.viewModel.await
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Qualcomm (GAIA) upgrade on a connected link: a start request that fails ends it as failed, so the OTA screen stops waiting. */
@RunWith(RobolectricTestRunner::class)
class QualcommOtaModelTest {
    @Test
    fun unreadableFirmwareReportsFailure() {
        val app = ApplicationProvider.getApplicationContext<TestPeatsApplication>()
        val states = CopyOnWriteArrayList<OtaState>()
        MainScope().launch {
            QualcommOtaModel.connect(app.earbud.mac) { QualcommOtaModel.startUpgrade(File(app.filesDir, "missing.bin").path) { states += it } }
        }
        await { states.any { it is OtaState.UpdateFail } }
    }
}
