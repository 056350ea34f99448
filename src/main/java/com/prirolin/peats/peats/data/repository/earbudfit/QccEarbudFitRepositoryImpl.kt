/*
 * Runs an earbud fit test by moving the headset from the device-info link to a GAIA client
 * connection, then moving it back. init prepares the GAIA service and subscribes the fit listener.
 * disconnectSppAndConnectQualcomm may first send an ANC mode, then drops the device-info link and
 * requests a GAIA connection to the stored classic address; setFitTest sends the test state after
 * a delay. Results and errors are emitted to a shared flow, and the first result triggers the
 * switch back, which clears isWearingTest once the device-info link reconnects.
 */
package com.prirolin.peats.peats.data.repository.earbudfit

import android.content.Context

import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.data.FitInfo
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitTestState
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.EarbudFitSubscriber
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestManager
import com.qualcomm.qti.gaiaclient.core.requests.qtil.ConnectionRequest
import com.qualcomm.qti.gaiaclient.core.requests.qtil.DisconnectionRequest
import com.qualcomm.qti.gaiaclient.core.requests.qtil.SetEarbudFitTestRequest
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import timber.log.Timber

class QccEarbudFitRepositoryImpl @Inject constructor(
    private val dataStore: DataStoreManager,
    @ApplicationContext val appContext: Context,
    private val deviceInfoFactory: DeviceInfoFactory
) : IEarbudFitRepository {

    /**
     * Makes only the first fit result after each switch start the reconnect;
     * disconnectSppAndConnectQualcomm clears it.
     */
    private var reconnected = false

    companion object {
        /**
         * When true, the switch first sends an ANC mode array holding 0 to the device.
         */
        var enableANC: Boolean = false

        /**
         * True from the start of a switch until the device-info reconnect callback runs; while
         * false, disconnectQualcommAndConnectSpp does nothing.
         */
        var isWearingTest: Boolean = false
            private set
    }

    /**
     * Resolved once on first access, then reused.
     */
    internal val requestManager: RequestManager by lazy {
        GaiaClientService.getRequestManager()
    }

    /**
     * The subscriber must be registered here, or results and errors never reach the flow.
     */
    override suspend fun init() {
        GaiaClientService.prepare(appContext)
        Timber.d("@@@publicationManager.subscribe(mSubscriber)")
        GaiaClientService.getPublicationManager().subscribe(mSubscriber)
    }

    override suspend fun setFitTest(state: FitTestState) {
        withContext(Dispatchers.IO) {
            delay(1200)
            val request = SetEarbudFitTestRequest(state)
            requestManager.execute(appContext, request)
        }
    }

    override suspend fun disconnectSppAndConnectQualcomm(onConnected : () -> Unit) {
        Timber.i("@@@断开默认SPP连接，建立高通-SDK连接")
        reconnected = false
        disConnSppConnQua(onConnected =  onConnected)
    }

    override suspend fun disconnectQualcommAndConnectSpp() {
        Timber.i("@@@断开高通-SDK连接，建立默认SPP连接")
        // The flag is cleared only when the reconnect succeeds, so a repeated call before then
        // runs the disconnect and reconnect again.
        if (isWearingTest) {
            reConnectApp()
        }
    }

    private val mSubscriber: EarbudFitSubscriber = object : EarbudFitSubscriber {
        override fun onFitResults(results: EarbudsFitResults) {
            Timber.d("@@@onFitResults() called with: results = $results")
            //重新建立SPP连接
            runBlocking {
                val resultR: Result<EarbudsFitResults, Reason> = Result.success(results)
                updateAndClearFitResults(resultR)

                // 首次接受，才进行重连操作
                if (!reconnected) {
                    reconnected = true
                    disconnectQualcommAndConnectSpp()
                    Timber.d("@@@disconnectQualcommAndConnectSpp()")
                }

            }
        }

        override fun onFitError(info: FitInfo, reason: Reason) {
            runBlocking {
                // Errors for any other FitInfo are ignored.
                if (info == FitInfo.FIT_TEST) {
                    val resultR: Result<EarbudsFitResults, Reason> = Result.error(reason)
                    updateAndClearFitResults(resultR)
                }
            }
        }
    }

    /**
     * With no replay or buffer, emit suspends until every current collector takes the value, and a
     * value emitted with no collectors is dropped.
     */
    private val _fitResults =
        MutableSharedFlow<Result<EarbudsFitResults, Reason>>()
    private val fitResultsFlow: SharedFlow<Result<EarbudsFitResults, Reason>> = _fitResults

    private suspend fun disConnSppConnQua(onConnected : () -> Unit) {
        if (enableANC) {
            deviceInfo.setDeviceANCMode(byteArrayOf(0))
        }
        delay(1500)
        Timber.d("set isWearingTest = true")
        // Set before the connection is requested, so it stays true even if the connection fails.
        isWearingTest = true
        val connectionListener = object : RequestListener<Void?, Void?, BluetoothStatus> {
            override fun onProgress(progress: Void?) {
                Timber.i("onProgress: 配戴检测高通SDK连接中...")
            }

            override fun onComplete(result: Void?) {
                Timber.i("onComplete: 配戴检测高通SDK连接成功...")
                // The caller's callback runs only on success; on error the failure is only logged.
                onConnected()
            }

            override fun onError(error: BluetoothStatus?) {
                Timber.e("onComplete: 配戴检测高通SDK连接错误！！\nerror: ${error?.name}")
            }
        }

        withContext(Dispatchers.IO) {
            // The device-info link is dropped before the GAIA connection request goes to the same
            // address.
            deviceInfo.disconnect()
            val request = ConnectionRequest(classAddress, connectionListener)
            requestManager.execute(appContext, request)
        }
    }

    /**
     * Read from the data store on every access; an empty string if nothing is stored.
     */
    internal val classAddress: String
        get() = dataStore.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")

    override val lImageUri: String
        get() = dataStore.retrieve("SP_KEY_LEFT_HEADSET_IMAGE_URI", "")

    override val rImageUri: String
        get() = dataStore.retrieve("SP_KEY_RIGHT_HEADSET_IMAGE_URI", "")

    /**
     * A new instance is built on every access from the stored chip scheme code, so a later change
     * to that code takes effect at once.
     */
    internal val deviceInfo: IDeviceInfo
        get() = run {
            val schemeCode = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
            deviceInfoFactory.create(schemeCode)
        }

    override val fitResultsSharedFlow: SharedFlow<Result<EarbudsFitResults, Reason>>
        get() = fitResultsFlow

    override suspend fun reset() {
        withContext(Dispatchers.Default) {
            // Emits a DISCONNECTED error so collectors can drop earlier results.
            val resultR: Result<EarbudsFitResults, Reason> = Result.error(Reason.DISCONNECTED)
            updateAndClearFitResults(resultR)
        }
    }

    /**
     * Used by the subscriber callbacks and by reset, so every emission goes through the Default
     * dispatcher.
     */
    suspend fun updateAndClearFitResults(result: Result<EarbudsFitResults, Reason>) {
        withContext(Dispatchers.Default) {
            _fitResults.emit(result)
        }
    }

    private suspend fun reConnectApp() {
        withContext(Dispatchers.IO) {
            // 断开连接
            requestManager.execute(appContext, DisconnectionRequest())

            // The 1 s gap follows the GAIA disconnection request before the device-info link
            // connects to the same classic address.
            delay(1000)

            deviceInfo.connect(classAddress) {
                Timber.d("@@@--回连SPP成功")
                isWearingTest = false
            }
        }
    }
}
