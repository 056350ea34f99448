package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.juul.kable.Scanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take

// 在 CoroutineScope 的扩展函数中。
internal suspend fun CoroutineScope.connectToTarget(
    targetAddress: String,
    onConnected: suspend (BluetoothDevice?) -> Unit,
) {
    // Scan results flow might be hot (meaning, it does not stop).
    // So make sure to do *something* which will stop scanning!
    Scanner(connectScanConfig).advertisements
        .filterByAddress(targetAddress)
        .catch(connectErrorHandler)
        .take(1)
        .collect(ConnectCollector(this, onConnected))

}
