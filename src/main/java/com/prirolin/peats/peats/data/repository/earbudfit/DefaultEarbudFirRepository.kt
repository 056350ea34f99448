/*
 * Turns fit-status events from the shared event bus into left and right fit results, and sends
 * fit-test start and stop commands to the earbuds. Call init first: collection starts there, and
 * subscribers to fitResultsSharedFlow get results only after it runs. Each command builds a fresh
 * device-info object from the stored chip scheme code. reset and disconnectQualcommAndConnectSpp
 * both send the stop byte and then emit null to clear the last result.
 */
package com.prirolin.peats.peats.data.repository.earbudfit

import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitResult
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitTestState
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultEarbudFirRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    private val deviceInfoFactory: DeviceInfoFactory,
    @IODispatcher private val ioDispatcher: CoroutineDispatcher
) : IEarbudFitRepository {

    /**
     * With no replay, a late subscriber never sees earlier results, and emit suspends until every
     * current subscriber has taken the value; null means the result was cleared.
     */
    private val _fitResults = MutableSharedFlow<Result<EarbudsFitResults, Reason>?>()
    private val fitResultsFlow: SharedFlow<Result<EarbudsFitResults, Reason>?> = _fitResults

    override suspend fun init() {
        withContext(ioDispatcher) {
            // withContext waits for its launched child, so a call to init stays suspended for as
            // long as the collection runs.
            launch {
                EventBus.events
                    .filter { it is FunctionStatusEvent.OnFitStatus }
                    .catch {
                        _fitResults.emit(Result.error(Reason.UNKNOWN))
                    }.collect {
                        it as FunctionStatusEvent.OnFitStatus
                        // Only status 1 counts as a good fit; any other value, such as 0 or 2, is
                        // reported as BAD_FIT.
                        val left: FitResult = if (it.leftFitStatus == 1) {
                            FitResult.GOOD_FIT
                        } else {
                            FitResult.BAD_FIT
                        }
                        val right = if (it.rightFitStatus == 1) {
                            FitResult.GOOD_FIT
                        } else FitResult.BAD_FIT

                        val fitResult = EarbudsFitResults(left, right)
                        _fitResults.emit(Result.success(fitResult))
                    }
            }
        }
    }

    override val fitResultsSharedFlow: SharedFlow<Result<EarbudsFitResults, Reason>?>
        get() = fitResultsFlow

    override suspend fun setFitTest(state: FitTestState) {
        withContext(ioDispatcher) {
            // STOP is sent as the single byte 0 and START as 1.
            val dataState = when (state) {
                FitTestState.STOP -> 0
                FitTestState.START -> 1
            }
            getDeviceInfo().setFitTest(byteArrayOf(dataState.toByte()))
        }
    }

    override suspend fun reset() {
        getDeviceInfo().setFitTest(byteArrayOf(0))
        _fitResults.emit(null)
    }

    /**
     * onConnected is called at once, on the caller's coroutine.
     */
    override suspend fun disconnectSppAndConnectQualcomm(onConnected: () -> Unit) {
        onConnected()
    }

    override suspend fun disconnectQualcommAndConnectSpp() {
        getDeviceInfo().setFitTest(byteArrayOf(0))
        _fitResults.emit(null)
    }

    /**
     * Returns an empty string when no URI has been stored.
     */
    override val lImageUri: String
        get() = dataStore.retrieve("SP_KEY_LEFT_HEADSET_IMAGE_URI", "")
    override val rImageUri: String
        get() = dataStore.retrieve("SP_KEY_RIGHT_HEADSET_IMAGE_URI", "")

    private fun getDeviceInfo(): IDeviceInfo {
        val chipScheme = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(chipScheme)
    }
}
