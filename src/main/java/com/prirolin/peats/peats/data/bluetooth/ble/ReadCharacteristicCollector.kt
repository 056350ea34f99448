/*
 * Checks incoming notification packets and saves a chip scheme setting when one exact five-byte
 * packet arrives. When the Qualcomm flag is set, it prefixes four zero bytes. Packets still
 * shorter than eight bytes are dropped, and the rest go to the shared packet handler.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.handleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Handle read characteristic data
 *
 * @property scope
 * @constructor Create Read collector
 */
internal class ReadCharacteristicCollector(private val scope: CoroutineScope) :
    FlowCollector<ByteArray> {
    override suspend fun emit(data: ByteArray) {
        var tempData: ByteArray = data
        // 为【0xFF 04 01 80 01】时，及时切换方案为高通
        if (byteArrayOf(0xFF.toByte(), 0x04, 0x01, 0x80.toByte(), 0x01).contentEquals(tempData)) {
            DataStoreManager.save("SP_KEY_CHIP_SCHEME_CODE", "QUALCOMM")
            Timber.w("收到：0xFF 04 01 80 01， 及时切换方案为高通")
        }
        if (DefaultBleDeviceInfoModel._isQualcomm) {
            // A four-byte Qualcomm packet thus becomes eight bytes and passes the length check
            // below.
            tempData = byteArrayOf(0x00, 0x00, 0x00, 0x00) + tempData
        }
        if (tempData.size < 8) {
            Timber.w("Invalid packet length!! data: ${tempData.toHex(true)}")
            return
        }

        Timber.d("readCharacteristic data: ${tempData.toHex(true)}")
        // Handler failures are logged and swallowed, so one bad packet cannot end the observe
        // flow.
        try {
            handleData(data = tempData)
        } catch (e: Throwable) {
            Timber.e(e, "handleData error!! ${tempData.toHex()}")
        }
    }
}
