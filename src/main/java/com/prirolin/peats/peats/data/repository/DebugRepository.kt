/*
 * Lets a debug screen send raw command and payload bytes, watch incoming raw data as hex, and
 * store a debug-mode flag.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.ktx.toHex
import javax.inject.Inject
import kotlinx.coroutines.flow.filter

class DebugRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    private val deviceInfoFactory: DeviceInfoFactory,
) : BaseRepository() {

    /**
     * Has the same effect as sendCommonData, and both resolve the device again on every call.
     */
    suspend fun sendData(command: ByteArray, payload: ByteArray) {
        getDeviceInfo().run {
            sendCommonData(command, payload)
        }
    }

    suspend fun setListener(onHex: (String) -> Unit) {
        // Collection suspends until the bus completes or the caller is cancelled, so this needs
        // its own coroutine. Each OnRawData event reaches onHex as hex.
        EventBus.events
            .filter { it is FunctionStatusEvent.OnRawData }
            .collect { event ->
                (event as FunctionStatusEvent.OnRawData).let {
                    onHex(it.raw.toHex())
                }
            }
    }

    suspend fun setDebugMark(debugModel: Boolean) {
        dataStore.save("DEBUG_MODEL", debugModel)
    }

    suspend fun sendCommonData(command: ByteArray, payload: ByteArray) {
        getDeviceInfo().sendCommonData(command, payload)
    }

    private fun getDeviceInfo(): IDeviceInfo {
        // Read through DataStoreManager itself, not the injected instance, with an empty default
        // when no code is stored.
        val currCode =
            DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(currCode)
    }
}
