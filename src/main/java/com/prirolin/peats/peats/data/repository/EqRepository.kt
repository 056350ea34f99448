/*
 * Keeps the headset and equalizer settings for the EQ screens: plain getters read keyed values
 * from DataStoreManager with empty or zero defaults, and suspend setters write them off the main
 * thread. The remote calls run inside BaseRepository's request block, check the response code with
 * responseCodeExceptionHandler before emitting, and so emit nothing once that check throws.
 * Adaptive EQs are also written to the Room table, and getAdaptiveById reads them back only from
 * there. The current EQ id is stored per classic MAC address, so reading or writing it first reads
 * the stored classic address.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.remote.dto.request.CustomizeEqRequest
import com.prirolin.peats.peats.data.remote.dto.request.SaveCustomizeEqRequest
import com.prirolin.peats.peats.data.remote.dto.response.CustomizeEqResponse
import com.prirolin.peats.peats.data.remote.dto.response.PresetEqResponse
import com.prirolin.peats.peats.data.remote.dto.response.SaveCustomizeEqResponse
import com.prirolin.peats.peats.data.remote.service.EqNetApi
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.data.room.upsert
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.util.needInParallel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EqRepository @Inject constructor(
    val dataStore: DataStoreManager,
    @IODispatcher val ioDispatcher: CoroutineDispatcher,
) : BaseRepository() {

    /**
     * Field-injected rather than passed to the constructor, so the remote API and the DAO must not
     * be touched before injection has run.
     */
    @Inject
    lateinit var api: EqNetApi

    @Inject
    lateinit var dao: EqDao

    val qualcommChipSchemeCode = "QUALCOMM"
    val breezyFirmwareBTName = "ZKLXBREEZY"

    fun getCurrBluetoothName(): String =
        dataStore.retrieve("SP_KEY_HEADSET_BLUETOOTH_NAME", "")

    fun getCurrBluetoothMac(): String =
        dataStore.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")

    /**
     * DataStore取出用户ID
     */
    fun getCurrUserId(): String = dataStore.retrieve("SP_KEY_USER_ID", "")


    fun getCurrUserEmail(): String = dataStore.retrieve("SP_KEY_USER_EMAIL", "")

    /**
     * DataStore 取出音量增益当前配置
     */
    fun getCurrEqMasterGain(): Double = dataStore.retrieve("SP_KEY_EQ_MASTER_GAIN", 0.0)


    /**
     * 获取当前连接耳机的固件code
     */
    fun getCurrHeadsetFirmwareName(): String =
        dataStore.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")


    //获取芯片的方案code
    fun getChipSchemeCode(): String = DataStoreManager.retrieve(
        "SP_KEY_CHIP_SCHEME_CODE",
        ""
    )

    /**
     * The default argument is evaluated on each call, so the key follows whatever classic address
     * is saved at that moment, e.g. a MAC of AA:BB gives the key SP_KEY_EQ_CURRENT_ID_OF_AA:BB.
     */
    fun getCurrEqIdByMac(mac: String = getCurrClassicMac()): String =
        dataStore.retrieve(String.format("SP_KEY_EQ_CURRENT_ID_OF_%s", mac), "")

    suspend fun setCurrEdIdByMac(eqId: String, mac: String = getCurrClassicMac()) {
        // Writes on Dispatchers.IO directly instead of the injected ioDispatcher that the other
        // setters use.
        withContext(Dispatchers.IO) {
            dataStore.save(String.format("SP_KEY_EQ_CURRENT_ID_OF_%s", mac), eqId)
        }
    }

    private fun getCurrClassicMac(): String =
        dataStore.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")

    /**
     * 获取当前EQ类型code
     */
    fun getCurrEqTypeCode(): Int {
        // Returns 0 when no type code has been saved yet.
        return dataStore.retrieve("SP_KEY_EQ_CURRENT_TYPE_CODE", 0)
    }

    /**
     * DataStore 存入音量增益值
     */
    suspend fun saveEqMasterGain(masterGain: Double) {
        withContext(ioDispatcher) {
            dataStore.save("SP_KEY_EQ_MASTER_GAIN", masterGain)
        }
    }

    /** =======APP是否连接上===== */
    fun isAppConnect() = BtConnectStatusModel.state.value.appConnected

    fun needOverlayToClassic() = needInParallel()

    /**
     * Each argument is optional and a null one leaves its stored value as it was, so a call with
     * neither argument saves nothing; the id is stored under the current classic MAC.
     */
    suspend fun saveEqCurrentSelectedParam(eqTypeEnumCode: Int? = null, id: String? = null) =
        withContext(ioDispatcher) {
            eqTypeEnumCode?.let {
                dataStore.save("SP_KEY_EQ_CURRENT_TYPE_CODE", eqTypeEnumCode)
            }
            id?.let {
                setCurrEdIdByMac(it)
            }
        }

    /**
     * 获取预设EQ
     */
    suspend fun getPresetEqs(firmware: String) =
        request<List<PresetEqResponse>> {
            val result = api.getPresetList(firmware)
            responseCodeExceptionHandler(code = result.code, msg = result.message)
            // With an empty list nothing is emitted at all, so collectors get no value rather than
            // an empty list.
            if (result.data.isNotEmpty()) {
                // 统一使用第一项的 masterGain
                val masterGain = result.data[0].masterGain
                // Every preset gets the first item's master gain, e.g. gains of 2.0 and 3.5 both
                // come out as 2.0.
                emit(result.data.map { it.copy(masterGain = masterGain) })
            }
        }


    suspend fun getCustomizeEqs(request: CustomizeEqRequest) = request<CustomizeEqResponse> {
        val result = api.getCustomizeList(
            request.userId,
            request.bluetoothAddress,
            request.type
        )

        responseCodeExceptionHandler(code = result.code, msg = result.message)
        emit(result.data)
    }

    // 保存自定义EQ 或 适用EQ
    suspend fun saveOnCustomizeOrAdapt(request: SaveCustomizeEqRequest) =
        request<SaveCustomizeEqResponse> {

            // The request carries its type as a String, so the enum code is turned into a String
            // before comparing.
            if (request.type == EqTypeEnum.ADAPTIVE.code.toString()) {
                Eq(
                    id = request.id ?: "",
                    name = request.name,
                    gainJson = request.gainJson,
                    freqJson = request.fjson,
                    qJson = request.qjson,
                    type = EqTypeEnum.ADAPTIVE.code
                ).run {
                    // The local upsert happens before the network call, so the adaptive row stays
                    // in Room even when the request then fails; a null id is stored as an empty
                    // string.
                    dao.upsert(this@run)
                }
            }
            val result = api.addOneCustomize(request)
            responseCodeExceptionHandler(code = result.code, msg = result.message)
            emit(result.data)
        }


    suspend fun dropCustomizeById(id: String) =
        request<Boolean> {
            val result = api.dropCustomizeById(id)
            responseCodeExceptionHandler(code = result.code, msg = result.message)
            emit(result.data)
        }

    /**
     * Reads only the local table and may emit null when no row has that id.
     */
    suspend fun getAdaptiveById(id: String) =
        request<Eq?> {
            /** 本地获取 */
            emit(dao.getEqById(id))
        }
}
