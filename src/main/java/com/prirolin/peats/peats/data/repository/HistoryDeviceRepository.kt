/*
 * Reads saved history devices from the Room DAO as a flow and returns the current headset address
 * from the data store. Fetches the supported-device list from the network API into a shared
 * companion cache and deletes history devices. getDeviceBaseInfo only finds matches after
 * getSupportedDevices has been collected and has filled the cache.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.response.SupportDeviceResponse
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.data.room.HistoryDevice
import com.prirolin.peats.peats.data.room.HistoryDeviceDao
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

class HistoryDeviceRepository @Inject constructor(
    private val deviceDao: HistoryDeviceDao,
    private val dataStore: DataStoreManager,
) : BaseRepository() {
    @Inject
    lateinit var api: DefaultNetApi

    val devicesFlow: Flow<List<HistoryDevice>> = deviceDao.getAll()

    /**
     * Returns an empty string when no address has been saved.
     */
    val currDeviceMac: String get() = dataStore.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")

    companion object {
        // Shared by all instances and replaced on each fetch that reaches the assignment.
        var allSupportDevices: Set<SupportDeviceResponse>? = null
        // Returns null before the cache is filled, or when no loaded device matches the name.
        fun getDeviceBaseInfo(btName: String): SupportDeviceResponse? =
            allSupportDevices?.firstOrNull { it.bluetoothName == btName }
    }

    fun getSupportedDevices(): Flow<Set<SupportDeviceResponse>> = request {
        api.getSupportedDevices().apply {
            // If this throws, the cache keeps its previous contents.
            responseCodeExceptionHandler(code, message)
            allSupportDevices = data
            // These names are only logged.
            val names = data.map { it.bluetoothName }.distinct().toSet()
            Timber.i("getSupportedDevices(${names.size}):\n${names.joinToString("\n")}")
            // An empty response falls back to the cache, which was just set to that same response,
            // so an empty set is emitted.
            val devices = data.toSet().ifEmpty { null }?.toSet()
                ?: allSupportDevices
                ?: (setOf<SupportDeviceResponse>() + data.toSet())

            // 记录支持的蓝牙名称集合
            dataStore.save("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", devices.map { it.bluetoothName }.toSet())

            emit(devices)
        }
    }

    /**
     * A failed delete is only logged; the deleted device's colour choice is reset.
     */
    suspend fun deleteDevice(device: HistoryDevice) {
        // A failed delete does not stop the colour reset.
        kotlin.runCatching {
            deviceDao.delete(device)
        }.onFailure {
            it.printStackTrace()
        }
        // Reset color
        dataStore.save("SP_KEY_PRODUCT_COLOR%s".format(device.mac), -1)
    }


}
