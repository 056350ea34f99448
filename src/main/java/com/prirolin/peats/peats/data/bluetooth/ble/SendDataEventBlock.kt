/*
 * Wraps a command id and optional payload into a device packet, writes it through the shared
 * device model and logs it under the command's display name. A null payload means a get command
 * and a non-null one a set command, which decides the name lookup.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.generatePeatsPacket
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * Handle data packet
 *
 * @param payload
 * @param commBytearray
 * @param vId
 */
suspend fun SendDataEventBlock(
    payload: ByteArray?,
    commBytearray: ByteArray,
    vId: ByteArray,
): Boolean {
    Timber.d("sendDataEvent:payload= ${payload?.toHex()}")
    val byteArray = generatePeatsPacket(
        id = commBytearray,
        payload = payload,
        vId = vId,
    )
    Timber.d("sendDataEvent:byteArray= ${byteArray.toHex()}")

    DefaultBleDeviceInfoModel.writeData(byteArray)
    delay(0)

    val commandStr = if (payload == null) {
        FunctionEnum.getFunctionByByteArrayGet(commBytearray).displayName
    } else {
        FunctionEnum.getFunctionByByteArraySet(commBytearray).displayName
    }
    Timber.i("写入数据(${BaseApplication.appContext.getString(commandStr)}): ${byteArray.toHex(true)}  ->  []")

    // True is returned whenever writeData returns without throwing.
    return true
}
