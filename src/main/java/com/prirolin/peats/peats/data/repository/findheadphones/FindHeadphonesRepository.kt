/*
 * Serves the find-headphones feature. It reads stored image URIs, product name, avatar and classic
 * address from the data store, mostly on the IO dispatcher. It exposes each earbud's ring state as
 * a flow filtered from the shared EventBus, and it sends or reads beep state through an
 * IDeviceInfo picked by the stored chip scheme code.
 */
package com.prirolin.peats.peats.data.repository.findheadphones

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

@Singleton
class FindHeadphonesRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    private val deviceInfoFactory: DeviceInfoFactory,
) : IFindHeadphonesRepository {
    override fun init() {
    }

    override suspend fun getImageUriLeft(): String {
        return withContext(Dispatchers.IO) {
            dataStore.retrieve("SP_KEY_LEFT_HEADSET_IMAGE_URI", "")
        }
    }

    override suspend fun getImageUriRight(): String {
        return withContext(Dispatchers.IO) {
            dataStore.retrieve("SP_KEY_RIGHT_HEADSET_IMAGE_URI", "")
        }
    }

    override suspend fun productImage(): String {
        return withContext(Dispatchers.IO) {
            dataStore.retrieve("SP_KEY_PRODUCT_IMAGE_URI", "")
        }
    }

    suspend fun getProductName(): String = withContext(Dispatchers.IO) {
        dataStore.retrieve("SP_KEY_PRODUCT_NAME", "")
    }


    override fun getLeftRingStatus(): Flow<Boolean> {
        // flowOn only moves the upstream filter and map to Default, so emit still runs in the
        // collector's context inside this builder, as the flow builder requires.
        return flow {
            EventBus.events
                .filterIsInstance<FunctionStatusEvent.OnFindHeadphonesLeftType>()
                .map { it.ring }
                .flowOn(Dispatchers.Default)
                .collect { emit(it) }
        }
    }

    override fun getRightRingStatus(): Flow<Boolean> {
        return flow {
            EventBus.events
                .filterIsInstance<FunctionStatusEvent.OnFindHeadphonesRightType>()
                .map { it.ring }
                .flowOn(Dispatchers.Default)
                .collect { emit(it) }
        }
    }


    /**
     * 读取左右耳响铃状态
     */
    suspend fun readRingStatus() {
        // 先读取右耳的状态，再读取左耳
        withContext(Dispatchers.IO) {
            // The two reads are spaced 50 ms apart, and their return values are not used here.
            getDeviceInfo().getRightBeepStatus()
            delay(50)
            getDeviceInfo().getLeftBeepStatus()
        }
    }


    /**
     * 设置左耳响铃状态
     */
    override suspend fun sendLeftBeep(status: Boolean) {
        // A single byte carries the state: 0x01 for true, 0x00 for false.
        val bs =
            if (status) byteArrayOf(0x01) else byteArrayOf(0x00)
        getDeviceInfo().setLeftBeepStatus(bs)
    }

    /**
     * 设置右耳响铃状态
     */
    override suspend fun sendRightBeep(status: Boolean) {
        val bs =
            if (status) byteArrayOf(0x01) else byteArrayOf(0x00)
        getDeviceInfo().setRightBeepStatus(bs)
    }

    suspend fun getAvatar(): String {
        return withContext(Dispatchers.IO) {
            dataStore.retrieve("SP_KEY_USER_AVATAR_URI", "")
        }
    }

    fun checkOnlyConnectSystem(): Boolean {
        // This is true only when the system has the headset connected but the app does not, for
        // example appConnected=false and systemConnected=true.
        return !(BtConnectStatusModel.state.value as BtConnectStatusModel.ConnectState).appConnected &&
                (BtConnectStatusModel.state.value as BtConnectStatusModel.ConnectState).systemConnected
    }

    suspend fun connectDevice(address: String) {
        getDeviceInfo().connect(address, onConnected = {

        })
    }

    fun getCurrentClassicAddress(): String {
        // Unlike the other retrieve calls, this one is not wrapped in withContext, so it runs on
        // the caller's thread.
        return dataStore.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
    }

    fun isSingleEar(): Boolean {
        return dataStore.singleHeadset
    }

    /**
     * The scheme code is read again on every call, so the factory always gets the currently stored
     * value, read through DataStoreManager itself rather than the injected dataStore.
     */
    private fun getDeviceInfo(): IDeviceInfo {
        val schemeCode = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(schemeCode)
    }
}
