/*
 * Connects through the scan view model of a launched MainActivity while the test earbud is
 * disconnected, then searches the requests that the application's test server received. Only
 * reports newer than the count taken at the start are searched, and the check polls until the
 * matching error report arrives.
 */
package com.prirolin.peats.peats.doman

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel
import com.prirolin.peats.peats.ui.viewModel.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A connect that finds no connected earbuds sends the scan diagnostics, with the breadcrumbs, as an error report. */
@RunWith(RobolectricTestRunner::class)
class BTScanConnLogReportUseCaseTest {
    @Test
    fun connectWithNoConnectedEarbudsReportsTheScanDiagnostics() {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity { activity ->
            val reports = TestPeatsApplication.server.received
            // Reports already in the list before this test are skipped by dropping this many.
            val earlier = reports.size
            (activity.application as TestPeatsApplication).earbud.disconnect()
            val scan = ViewModelProvider(activity)[ScanNewDeviceScanViewModel::class.java]
            scan.onEnterDeviceScanPage()
            scan.startConnect("")
            // The last new exception/save post whose errJsonLog names NO_CONNECTABLE_DEVICE, or
            // null while none has arrived; it is read afresh on every call.
            fun report() = reports.drop(earlier).lastOrNull { it.first == "exception/save" && it.second["errJsonLog"].asString.contains("NO_CONNECTABLE_DEVICE") }?.second
            await { report() != null }
            assertEquals("BluetoothConnectException", report()!!["errMsg"].asString)
            // The action field carries the breadcrumbs, and the scan-start entry must be among
            // them.
            assertTrue(report()!!["action"].asString.contains("开始扫描蓝牙设备"))
        } }
    }
}
