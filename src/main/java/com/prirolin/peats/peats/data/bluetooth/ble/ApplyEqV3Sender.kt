/*
 * Sends one EQ point to the device: invoke encodes the point with the total count, master gain and
 * a one-based position, then hands the command and body to BleDeviceInfoModel2.sendDataEvent.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.util.eqPointToByteArray
import timber.log.Timber

/**
 * 应用曲线.
 */
internal class ApplyEqV3Sender(
    private val eqPoint: EqPoint,
    private val index: Int,
    private val size: Int,
    private val masterGain: Double,
    private val isEqV1: Boolean,
    private val setEqCommand: ByteArray,
) {

    suspend operator fun invoke() {
        Timber.d("应用曲线：${eqPoint.freq}Hz, ${eqPoint.gain}dB, ${eqPoint.q}")

        // index is zero-based here, so index + 1 is the position written into the body.
        val dataBody = eqPointToByteArray(size, masterGain, index + 1, eqPoint, isEqV1)

        BleDeviceInfoModel2.sendDataEvent(setEqCommand, dataBody, true)
    }
}
