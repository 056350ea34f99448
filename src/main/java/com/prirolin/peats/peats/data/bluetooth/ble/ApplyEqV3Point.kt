/*
 * Encodes one EQ curve point with the master gain and band count, then sends it to the device
 * through DefaultBleDeviceInfoModel under the caller's set-EQ command.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.util.eqPointToByteArray

import timber.log.Timber

suspend fun applyEqV3Point(
    eqPoint: EqPoint,
    index: Int,
    size: Int,
    masterGain: Double,
    isEqV1: Boolean,
    setEqCommand: ByteArray
) {
    Timber.d("应用曲线：${eqPoint.freq}Hz, ${eqPoint.gain}dB, ${eqPoint.q}")
    // The band number sent is one-based, so index 0 goes out as band 1.
    val byteArray =
        eqPointToByteArray(size, masterGain, index + 1, eqPoint, isEqV1)
    DefaultBleDeviceInfoModel.sendDataEvent(
        setEqCommand,
        byteArray,
        byteArrayOf(0x00, 0x1D)
    )
}
