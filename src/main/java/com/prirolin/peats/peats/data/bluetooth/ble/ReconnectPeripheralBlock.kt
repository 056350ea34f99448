/*
 * Asks the shared peripheral to connect, doing nothing if none is set; the scope argument is
 * unused.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel._peripheral
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class ReconnectPeripheralBlock {
    suspend operator fun invoke(scope: CoroutineScope) {
        _peripheral?.connect()
        Timber.d("_peripheral?.connect()")
    }
}
