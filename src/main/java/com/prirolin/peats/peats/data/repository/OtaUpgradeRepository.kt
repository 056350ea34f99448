/*
 * Runs a headset firmware upgrade: it asks the server whether new firmware exists, reports upgrade
 * logs, and drives the Bluetooth OTA and device-info connections through modules picked by chip
 * scheme. Each access to otaModule or deviceInfoModule reads the stored scheme code again and asks
 * a factory for a module, so connect, upgrade and disconnect each use the module for whatever code
 * is stored at that moment. Counters and version strings are saved through DataStoreManager on the
 * IO dispatcher.
 */
package com.prirolin.peats.peats.data.repository

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.data.remote.dto.request.CheckFirmwareUpdateRequest
import com.prirolin.peats.peats.data.remote.dto.request.OtaUploadLogRequest
import com.prirolin.peats.peats.data.remote.dto.response.CheckFirmwareUpdateResponse
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.di.factory.OtaModuleFactory
import com.prirolin.peats.peats.util.json2ObjectWrapper
import com.prirolin.peats.peats.util.obj2Json
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

class OtaUpgradeRepository @Inject constructor(
    private val otaModuleFactory: OtaModuleFactory,
    private val deviceInfoFactory: DeviceInfoFactory,
    private val dataStore: DataStoreManager
) : BaseRepository() {

    @Inject
    lateinit var api: DefaultNetApi

    fun getBluetoothName(): String {
        // Returns an empty string when no name has been stored.
        return dataStore.retrieve("SP_KEY_HEADSET_BLUETOOTH_NAME", "")
    }

    suspend fun checkFirmwareUpdate(
        request: CheckFirmwareUpdateRequest
    ): Flow<CheckFirmwareUpdateResponse> {
        return request {
            val requestData = obj2Json(request, true)
            val dataJson = api.checkFirmwareUpdate(requestData)
            // The envelope's code and message go through responseCodeExceptionHandler before its
            // data is emitted to the flow.
            json2ObjectWrapper<BaseResponse<CheckFirmwareUpdateResponse>>(dataJson).run {
                responseCodeExceptionHandler(code, message)
                emit(data)
            }
        }
    }

    suspend fun uploadOtaUpgradeLog(
        otaLog: OtaUploadLogRequest
    ): Flow<Boolean> {
        return request {
            // Unlike checkFirmwareUpdate, the request object is passed straight to the API and the
            // response comes back already parsed.
            api.uploadOtaUpgradeLog(otaLog).let {
                responseCodeExceptionHandler(it.code, it.message)
                emit(it.data)
            }
        }
    }

    suspend fun connectOta(mac: String, connectSuccess: suspend () -> Unit) {
        // The module connects on the main dispatcher; immediate skips a re-dispatch when the
        // caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            otaModule.connect(mac) { connectSuccess.invoke() }
        }
    }

    fun startUpgrade(path: String, onOtaUpgrade: (OtaState) -> Unit) {
        Timber.tag(javaClass.simpleName).d("startUpgrade: $path")
        // There is no dispatcher switch here, so the module's OtaState callbacks reach
        // onOtaUpgrade on whatever thread the module uses.
        otaModule.startUpgrade(path) { onOtaUpgrade.invoke(it) }
    }

    suspend fun disconnectOta() {
        otaModule.disconnect()
    }

    suspend fun connectDeviceInfo(
        mac: String, onConnectSuccess: suspend (BluetoothDevice) -> Unit
    ) {
        Timber.d("connectDeviceInfo() called with: mac = $mac, onConnectSuccess = $onConnectSuccess")
        deviceInfoModule.connect(mac) { device ->
            Timber.d("connectDeviceInfo success: $device ")
            onConnectSuccess.invoke(device)
        }
    }

    suspend fun disconnectDeviceInfo() = deviceInfoModule.disconnect()

    suspend fun plusSingleEarUpgradeCount() {
        withContext(Dispatchers.IO) {
            // The current count is read with a default of 0, so the first call after a clear or a
            // fresh install stores 1.
            dataStore.save(
                "SP_KEY_SINGLE_EAR_UPGRADE_COUNT", getSingleEarUpgradeCount() + 1
            )
        }
    }

    suspend fun clearSingleEarUpgradeCount() {
        withContext(Dispatchers.IO) {
            // Zero matches the default getSingleEarUpgradeCount returns when nothing is stored.
            dataStore.save("SP_KEY_SINGLE_EAR_UPGRADE_COUNT", 0)
        }
    }

    fun getSingleEarUpgradeCount(): Int {
        return dataStore.retrieve("SP_KEY_SINGLE_EAR_UPGRADE_COUNT", 0)
    }

    suspend fun updateLocalVersion(_newVersion: String) {
        withContext(Dispatchers.IO) {
            // The version string is stored as given, with no format check.
            dataStore.save("SP_KEY_HEADSET_CURRENT_VERSION", _newVersion)
        }
    }

    // Module implementation depends on the chip scheme stored for the headset
    private val deviceInfoModule: IDeviceInfo
        get() {
            // With no stored code, an empty string is passed to the factory as is.
            val schemeCode =
                dataStore.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
            return deviceInfoFactory.create(schemeCode)
        }

    private val otaModule: IOtaUpgrade
        get() {
            // This reads the same key as deviceInfoModule, so both modules follow one stored
            // scheme.
            val schemeCode =
                dataStore.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
            return otaModuleFactory.create(schemeCode)
        }
}
