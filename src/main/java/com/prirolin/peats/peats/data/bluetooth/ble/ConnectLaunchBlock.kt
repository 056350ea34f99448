/*
 * Launches the scan-and-connect routine as a child coroutine on the IO dispatcher and returns
 * without waiting for a device.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handle connect launching
 *
 * @param targetClassicAddress
 * @param onConnected
 * @receiver
 */
suspend fun CoroutineScope.ConnectLaunchBlock(
    targetClassicAddress: String,
    onConnected: suspend (BluetoothDevice) -> Unit
) {
    launch(Dispatchers.IO) {
        // Receives the launched coroutine's own scope, not the caller's, so anything the collector
        // starts in it belongs to this job.
        ConnectScanBlock(
            scope = this,
            targetClassicAddress = targetClassicAddress,
            onConnected = onConnected
        )
    }
}
