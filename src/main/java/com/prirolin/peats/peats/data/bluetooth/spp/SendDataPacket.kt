/*
 * Builds a packet from the command bytes, the optional payload and the vendor ID, then writes it
 * over SPP. It waits for the configured interval, logs the function's display name and returns the
 * write result. A null payload is looked up as a get command and a non-null payload as a set
 * command.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.config.CONFIG_BLUETOOTH_METADATA_WRITING_INTERVAL
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.generatePeatsPacket

import kotlinx.coroutines.delay

import timber.log.Timber

/**
 * 根据参数生成数据包，并通过 SPP 写入到设备
 * @return 是否写入成功
 */
internal suspend fun sendDataPacket(
    payload: ByteArray?,
    commBytearray: ByteArray,
    vId: ByteArray
): Boolean {
    Timber.d("sendDataEvent:payload= ${payload?.toHex()}")
    val dataPacket = generatePeatsPacket(commBytearray, payload, vendorId = vId)
    Timber.d("sendDataEvent:byteArray= ${dataPacket.toHex()}")
    val isSuccess = DefaultSppDeviceModel.spp.write(dataPacket)
    // The wait happens after every write, whether or not it succeeded, so sequential callers are
    // spaced by at least this interval.
    delay(CONFIG_BLUETOOTH_METADATA_WRITING_INTERVAL)
    val functionNameResId = if (payload == null) {
        FunctionEnum.getFunctionByByteArrayGet(commBytearray).displayName
    } else {
        FunctionEnum.getFunctionByByteArraySet(commBytearray).displayName
    }
    val functionName = BaseApplication.appContext.getString(functionNameResId)
    Timber.i("写入数据($functionName): ${dataPacket.toHex(true)}  ->  $isSuccess")
    return isSuccess
}
