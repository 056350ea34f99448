/*
 * Turns an advertisement that reaches it into a Kable peripheral and starts connecting. emit first
 * stores the new peripheral in BleDeviceInfoModel2._peripheral and only then calls
 * startConnectBleDevice with the same scope and advertisement. The peripheral therefore exists
 * before connecting begins, and onConnected is passed through unchanged.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.juul.kable.Advertisement
import com.juul.kable.PlatformAdvertisement
import com.juul.kable.Transport
import com.juul.kable.logs.Logging
import com.juul.kable.logs.SystemLogEngine
import com.juul.kable.peripheral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class ConnectAdvertisementCollector(
    private val scope: CoroutineScope, private val onConnected: suspend (BluetoothDevice) -> Unit,
) : FlowCollector<PlatformAdvertisement> {
    override suspend fun emit(value: PlatformAdvertisement) {

        Timber.d("PlatformAdvertisement : $value")

        // Each emitted advertisement replaces whatever peripheral was stored before.
        BleDeviceInfoModel2._peripheral = scope.peripheral(value as Advertisement) {
            logging {
                engine = SystemLogEngine
                level = Logging.Level.Data
                format = Logging.Format.Multiline
            }
            onServicesDiscovered {
                // Once services are discovered, the peripheral asks for an MTU of 247, which
                // allows larger packets than the default of 23.
                requestMtu(247)
            }
            transport = Transport.Le
        }

        BleDeviceInfoModel2.startConnectBleDevice(scope, value, onConnected)
    }
}
