/*
 * Writes one byte array to the shared write characteristic with a response, first dropping four
 * leading bytes when _isQualcomm is set. When the write throws, the error is logged and, unless a
 * reconnect is already pending, needReconnect is set and disconnect is launched, so
 * ConnectBleDeviceScopeBlock reconnects once it sees Disconnected.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.juul.kable.WriteType
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel._isQualcomm
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel._peripheral
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.disconnect
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.needReconnect
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.writeCharacteristic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class WriteDataBlock(
    private val byteArray: ByteArray,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val byteArrayNew = if (_isQualcomm) {
                // An array of four bytes or fewer becomes empty; for example, 3 bytes gives 0.
                byteArray.drop(n = 4).toByteArray()
            } else {
                byteArray
            }

            // Skips the write when the caller's scope has already been cancelled.
            if (!scope.isActive) {
                return
            }
            _peripheral?.write(
                characteristic = writeCharacteristic,
                data = byteArrayNew,
                writeType = WriteType.WithResponse
            )
        } catch (e: Throwable) {
            Timber.e(e)
            // Keeps repeated failures from launching another disconnect while one reconnect is
            // still pending.
            if (needReconnect == true) {
                return
            }
            needReconnect = true
            scope.launch {
                disconnect()
            }
        }
    }
}
