/*
 * Turns a nullable device callback into a coroutine: a non-null device goes to onConnected on the
 * main dispatcher, and the firmware version is requested on IO only after that suspend call
 * returns.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.peats.util.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectDeviceCallback(
    private val onConnected: suspend (BluetoothDevice) -> Unit
) : (BluetoothDevice?) -> Unit {
    override fun invoke(device: BluetoothDevice?) {
        // A null device launches nothing.
        device?.let {
            coroutineScope.launch(Dispatchers.Main) {
                onConnected(it)
                // Give the link a moment to settle before querying the firmware version
                withContext(Dispatchers.IO) {
                    delay(300)
                    QcyBleDeviceModel.getDeviceFirmwareVersion()
                }
            }
        }
    }
}
