/*
 * Sets up a Kable scanner to use low-latency scan mode for the fastest discovery, with event-level
 * logging printed in multiline form.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.le.ScanSettings
import com.juul.kable.ScannerBuilder
import com.juul.kable.logs.Logging
import com.juul.kable.logs.SystemLogEngine

/**
 * 设备搜索配置.
 */
internal object ConnectScannerConfig : (ScannerBuilder) -> Unit {

    override fun invoke(scanner: ScannerBuilder) {
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()

        scanner.scanSettings = settings

        scanner.logging {
            engine = SystemLogEngine
            // Events level logs scan events without the payload detail that the Data level, used
            // for the peripheral, adds.
            level = Logging.Level.Events
            format = Logging.Format.Multiline
        }
    }
}
