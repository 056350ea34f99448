/*
 * Builds a scanner that reports each matching advertisement at once and logs only warnings. It
 * then collects advertisements filtered to the target classic address and hands at most one to the
 * collector. The function suspends until that match is handled or the scan flow ends.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanSettings
import com.juul.kable.Scanner
import com.juul.kable.logs.Logging
import com.juul.kable.logs.SystemLogEngine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

/**
 * Handle connect scanning
 *
 * @param scope
 * @param targetClassicAddress
 * @param onConnected
 */
suspend fun ConnectScanBlock(
    scope: CoroutineScope,
    targetClassicAddress: String,
    onConnected: suspend (BluetoothDevice) -> Unit
) {
    // Holder handed to the collector; its element starts as null.
    val connected = Ref.ObjectRef<BluetoothDevice?>()

    val scanner = Scanner {
        // A report delay of zero delivers results one by one instead of batching, and the
        // all-matches callback reports every advertisement rather than only the first sighting.
        scanSettings = ScanSettings.Builder()
            .setReportDelay(0)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()

        logging {
            engine = SystemLogEngine
            level = Logging.Level.Warnings
            format = Logging.Format.Multiline
        }
    }

    // catch sees only failures from the scan and the filter, not from the collector, and take(1)
    // stops the scan after the first match.
    scanner.advertisements
        .filterAdvertisements(targetClassicAddress)
        .catch(ScanErrorHandler())
        .take(1)
        .collect(
            AdvertisementCollector(
                scope = scope,
                connected = connected,
                onConnected = onConnected
            )
        )
}
