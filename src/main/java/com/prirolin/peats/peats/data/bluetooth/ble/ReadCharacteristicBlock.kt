/*
 * Observes the stored peripheral's read characteristic and passes each value to the packet
 * collector, logging any flow error.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.juul.kable.Peripheral
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

/**
 * Read characteristic
 *
 * @receiver
 */
suspend fun CoroutineScope.ReadCharacteristicBlock() {
    // Throws if no peripheral has been stored yet.
    DefaultBleDeviceInfoModel._peripheral!!.observe(DefaultBleDeviceInfoModel.readCharacteristic)
        .catch {
            ReadErrorHandler(it)
        }
        .collect(
            ReadCharacteristicCollector(this)
        )
}
