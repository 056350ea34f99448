/*
 * Sends an equalizer curve to the headset one point per command, in a background job that replaces
 * any EQ job still running. The mutex on DefaultSppDeviceModel serializes cancelling and swapping
 * currentEqJob. The caller then waits for the job outside the lock. The stored firmware code picks
 * the V1 or V2 command and the byte layout of each point.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.util.eqPointToByteArray
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * 应用EQ效果
 */
internal class DefaultSppDeviceModelApplyEqV3(
    private val points: List<EqPoint>,
    private val masterGain: Double
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        DefaultSppDeviceModel.eqJobMutex.withLock {
            // Cancelling the previous job first makes a newer curve stop an older one midway
            // instead of interleaving their points.
            DefaultSppDeviceModel.currentEqJob?.cancel()

            DefaultSppDeviceModel.currentEqJob = scope.launch(Dispatchers.IO) {
                try {
                    val totalPoint = points.size
                    val prefixH = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
                    val useOldEqPact = BluetoothProductFirmwareEnum.useOldEqPact(prefixH)

                    val functionEnum = if (useOldEqPact) {
                        FunctionEnum.APPLY_EQUALIZER_V1
                    } else {
                        FunctionEnum.APPLY_EQUALIZER_V2
                    }
                    val commandSet = functionEnum.commandSet

                    // ensureActive stops the loop between points once this job is cancelled, so a
                    // replaced curve sends no further points.
                    points.forEachIndexed { index, point ->
                        ensureActive()

                        // Points are numbered from 1, so with three points eqPointToByteArray gets
                        // total 3 and positions 1, 2 and 3.
                        val currentPoint = index + 1
                        Timber.d("应用曲线：${point.freq}Hz, ${point.gain}dB, ${point.q}")
                        val data = eqPointToByteArray(
                            totalPoint,
                            masterGain,
                            currentPoint,
                            point,
                            useOldEqPact
                        )
                        // If the chosen function has no command set, the point is skipped without
                        // error.
                        commandSet?.let { DefaultSppDeviceModel.sendDataEvent(it, data, byteArrayOf(0x00, 0x1d)) }
                    }

                    Timber.d("EQ应用完成")
                } catch (e: CancellationException) {
                    Timber.d("EQ应用操作被取消")
                    throw e // 重新抛出以确保协程体系正常处理取消
                }
            }
        }

        try {
            DefaultSppDeviceModel.currentEqJob?.join()
        } catch (e: CancellationException) {
            // If the waiting caller is cancelled, the EQ job is cancelled too before the exception
            // is rethrown.
            DefaultSppDeviceModel.currentEqJob?.cancel()
            throw e
        }
    }
}
