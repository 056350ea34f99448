/*
 * Frames the command bytes and an optional payload into a packet and writes it to the device. It
 * then waits 50 ms and logs the write under the localized name of the function. A null payload
 * selects the get lookup and a non-null one selects the set lookup.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.generatePeatsPacket
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * 发送数据事件
 */
internal suspend fun sendDataEvent(
    payload: ByteArray?,
    isEq: Boolean,
    commBytearray: ByteArray
):Boolean{
    Timber.d("sendDataEvent:payload= ${payload?.toHex()}")
    // Two-byte value passed as dataLeng: {0, 29} for EQ and {0, 10} otherwise.
    val realCommandPrefix = if (isEq) { byteArrayOf(0, 29) } else { byteArrayOf(0, 10) }
    val byteArray =  generatePeatsPacket(
        commandBytearray = commBytearray,
        payload = payload,
        dataLeng = realCommandPrefix
    )
    Timber.d("sendDataEvent:byteArray= ${byteArray.toHex()}")
    BleDeviceInfoModel2.writeData(byteArray)
    // Spaces consecutive writes by at least 50 ms.
    delay(50L)
    val functionName = if (payload == null) {
        FunctionEnum.getFunctionByByteArrayGet(commBytearray).displayName
    } else {
        FunctionEnum.getFunctionByByteArraySet(commBytearray).displayName
    }
    Timber.i(
        "\u5199\u5165\u6570\u636e(${
            BaseApplication.appContext.getString(functionName)
        }): ${
            byteArray.toHex(true)
        }  ->  []"
    )
    // Returns true whatever the write did. Exceptions from writeData or the lookups propagate
    // instead.
    return true
}
