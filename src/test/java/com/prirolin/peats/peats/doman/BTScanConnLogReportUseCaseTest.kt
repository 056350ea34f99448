package com.prirolin.peats.peats.doman

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H4: a connect that finds no connected earbuds sends the scan diagnostics, with the breadcrumbs, as an error report. */
@RunWith(RobolectricTestRunner::class)
class BTScanConnLogReportUseCaseTest {
    @Test
    fun connectWithNoConnectedEarbudsReportsTheScanDiagnostics() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            (activity.application as TestPeatsApplication).earbud.disconnect()
            val scan = ViewModelProvider(activity)[ScanNewDeviceScanViewModel::class.java]
            scan.onEnterDeviceScanPage()
            scan.startConnect("")
            val earlier = TestPeatsApplication.server.received.size
            val reports = TestPeatsApplication.server.received
            fun report() = reports.drop(earlier).lastOrNull { it.first == "exception/save" && it.second["errJsonLog"].asString.contains("NO_CONNECTABLE_DEVICE") }?.second
            for (i in 0 until 500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (report() != null) break
                Thread.sleep(10)
            }
            assertEquals("BluetoothConnectException", report()!!["errMsg"].asString)
            assertTrue(report()!!["action"].asString.contains("开始扫描蓝牙设备"))
        } }
    }
}
