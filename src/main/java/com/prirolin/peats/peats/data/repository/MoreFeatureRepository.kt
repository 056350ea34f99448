/*
 * Builds the function list for the more-features screen from the server, and passes reads and
 * writes of headset settings to the connected device. The stored firmware version and name, read
 * through the top-level helpers, go into the function-list request. The response is filtered,
 * ordered and grouped into Function items, and a voice-pack entry is appended when several
 * languages exist. Device calls go through deviceInfo, which is rebuilt from the stored chip
 * scheme code on each access, and run on the IO dispatcher. Status updates arrive separately
 * through EventBus and are exposed by getFunctionStatusFlow.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.enums.FunctionStyleEnum
import com.prirolin.peats.peats.data.enums.versionNumberComparison
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.remote.dto.response.FunctionResponse
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.util.json2ObjectWrapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Returns the stored headset firmware version, or an empty string when none has been saved.
 */
fun getFirmwareVersion(dataStore: DataStoreManager): String {
    return dataStore.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
}

/**
 * Returns the stored firmware code, used as the firmware name in the request and in the Chasers
 * check, or an empty string when none has been saved.
 */
fun getFirmwareName(dataStore: DataStoreManager): String {
    return dataStore.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
}

/**
 * A missing firmware code reads as an empty string, which matches only if the Chasers enum's
 * firmwareName is also empty.
 */
fun isChasers(dataStore: DataStoreManager): Boolean {
    return getFirmwareName(dataStore) == BluetoothProductFirmwareEnum.CHASERS.firmwareName
}

/**
 * True when the headset is a Chasers with firmware older than 0.4.0.
 */
fun isChasersLowVersionUpgrade(dataStore: DataStoreManager): Boolean {
    val isLowerVersion = versionNumberComparison(getFirmwareVersion(dataStore), "0.4.0") == -1

    // Both conditions must hold, so any other product returns false whatever its version.
    return isChasers(dataStore) && isLowerVersion
}

class MoreFeatureRepository @Inject constructor(
    private val deviceInfoFactory: DeviceInfoFactory,
    private val dataStore: DataStoreManager
) : BaseRepository() {

    /**
     * Field-injected; reading api before injection has run throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var api: DefaultNetApi

    internal val deviceInfo: IDeviceInfo
        get() {
            // This reads the chip scheme code through the DataStoreManager companion, not the
            // injected dataStore. The factory is called again on every access, so a changed code
            // takes effect on the next device call.
            val encryptionModelKey =
                DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
            return deviceInfoFactory.create(encryptionModelKey)
        }

    // 获取功能状态流
    fun getFunctionStatusFlow(): Flow<FunctionStatusEvent> = flow {
        // Each collector starts its own collection of EventBus.events and re-emits every event
        // unchanged, so the flow lasts as long as the event stream does.
        EventBus.events.collect { event ->
            emit(event)
        }
    }

    fun getFunctions(): Flow<List<Function>> {
        return request {
            // The firmware version is formatted before it is sent, and the raw API result is
            // parsed into a BaseResponse by json2ObjectWrapper.
            val functionsResponse: BaseResponse<FunctionResponse> =
                json2ObjectWrapper(api.getFunctionList(
                    otaVersion = getFirmwareVersion(dataStore).formatVersionNumber(true),
                    firmware = getFirmwareName(dataStore)
                ))
            // Runs before the list is built, so the pipeline below only works on data whose code
            // has already been checked.
            responseCodeExceptionHandler(functionsResponse.code, functionsResponse.message)
            // Order of steps: drop functions shown on the home page, sort by orderValue, keep
            // displayPage 1, then group by styleType. groupBy keeps keys in first-seen order and
            // items in sorted order within each group. For example, A(order 1, switch), B(2, ANC)
            // and C(3, switch) come out as A, C, B.
            val functionList =
                // 处理内容后发送至View层
                functionsResponse.data.funcList.asSequence()
                    .filterNot { it.code in homeFunctionList.map { it.functionCode } } // 过滤首页要显示的功能
                    .sortedBy { it.orderValue } // 远程返回默认顺序
                    .filter { it.displayPage == 1 } // 判断更多功能页面要显示的功能
                    .groupBy { it.styleType } // 按照样式分类
                    .flatMap { (styleType, functionDataList) ->
                        functionDataList.map { functionData ->
                            Function(
                                functionEnum = FunctionEnum.getFunctionByFunctionCode(functionData.code),
                                currStatus = functionData.commandList?.mapNotNull {
                                    // currStatus is the first command that maps to a status. It
                                    // is null when commandList is null, empty, or maps to nothing.
                                    // A null command counts as -1 for a switch and as 0 for ANC.
                                    when (styleType) {
                                        FunctionStyleEnum.SWITCH.code -> FunctionStatusEnum.getSwitchStatus(
                                            it ?: -1
                                        )

                                        FunctionStyleEnum.RADIO_ANC.code -> FunctionStatusEnum.getAncStatusByStatus(
                                            it ?: 0
                                        )

                                        // Jump-page functions carry no status, so their
                                        // currStatus is null and their statusList is empty.
                                        FunctionStyleEnum.JUMP_PAGE.code -> null

                                        else -> null
                                    }
                                }?.getOrNull(0),
                                statusList = functionData.commandList?.mapNotNull {
                                    // This mapping is the same as the one for currStatus, so
                                    // currStatus is this list's first entry whenever the list is
                                    // non-empty.
                                    when (styleType) {
                                        FunctionStyleEnum.SWITCH.code -> FunctionStatusEnum.getSwitchStatus(
                                            it ?: -1
                                        )

                                        FunctionStyleEnum.RADIO_ANC.code -> FunctionStatusEnum.getAncStatusByStatus(
                                            it ?: 0
                                        )

                                        FunctionStyleEnum.JUMP_PAGE.code -> null

                                        else -> null
                                    }
                                }
                            )
                        }
                    }

            // currStatus is always English, whatever the device reports. statusList is null
            // when languageList is null.
            val specialFunction = Function(
                functionEnum = FunctionEnum.SWITCH_VOICE_PACKAGE,
                currStatus = FunctionStatusEnum.VOICE_PACK_ENGLISH,
                statusList = functionsResponse.data.languageList?.map {
                    // Each language code from the server becomes one voice-pack status, in server
                    // order.
                    FunctionStatusEnum.getVoicePack(it)
                }
            )

            // The voice-pack function is appended last, and only when languageList has two or more
            // entries. A null list, an empty list or one language (for example just English) adds
            // nothing.
            emit(
                functionList + if (functionsResponse.data.languageList?.isNotEmpty() == true
                    && (functionsResponse.data.languageList?.size ?: 0) > 1
                ) listOf(specialFunction) else emptyList()
            )
        }
    }

    /**
     * Precondition: the function's enum must have a commandSet, because the !! fails before
     * anything is sent. newStatus is passed to the device as the payload as it is.
     */
    suspend fun sendToDevice(function: Function, newStatus: ByteArray) {
        withContext(Dispatchers.IO) {
            deviceInfo.sendCommonData(
                command = function.functionEnum.commandSet!!,
                payload = newStatus
            )
        }
    }

    /**
     * Only issues read requests one after another and discards what the getters return.
     */
    suspend fun readStatusFromDevice(functions: List<Function>) {
        withContext(Dispatchers.IO) {
            Timber.d("开始读取设备状态，功能数量: ${functions.size}")
            // Gap between requests. Each function is followed by one 10 ms wait, and prompt volume
            // adds two more, so three functions including prompt volume wait at least 50 ms.
            val delayMillis = 10L
            functions.forEach { function ->
                Timber.d("请求状态: ${function.functionEnum}")
                when (function.functionEnum) {
                    FunctionEnum.SWITCH_VOICE_PACKAGE -> deviceInfo.getVoiceLang()
                    FunctionEnum.DOUBLE_DEVICE_CONNECT -> deviceInfo.getDevice1To2Mode()
                    FunctionEnum.DISABLE_ALL_TOUCHES -> deviceInfo.getDeviceTouchDisable()
                    FunctionEnum.IN_EAR_DETECTION -> deviceInfo.getDeviceInEarDetection()
                    FunctionEnum.LIGHT_EFFECT_SWITCH -> deviceInfo.getDeviceLightStatus()
                    FunctionEnum.MOVIE_MODEL -> deviceInfo.getDeviceMovieMode()
                    FunctionEnum.DYNAMIC_BASS -> deviceInfo.getDynamicBass()
                    FunctionEnum.DYNAMIC_EQ_MODE -> deviceInfo.getDeviceDynamicEqMode()
                    // Prompt volume reads three values: the prompt level, then the left-ear and
                    // right-ear volumes, each spaced by the same delay.
                    FunctionEnum.PROMPT_VOLUME_LEVEL -> {
                        deviceInfo.getDevicePromptVolumeLevel()
                        delay(delayMillis)
                        deviceInfo.getLeftEarVolume()
                        delay(delayMillis)
                        deviceInfo.getRightEarVolume()
                    }
                    FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL -> deviceInfo.getDevicePanoramicSoundEffectModel()
                    FunctionEnum.WATER_DRAIN_FUNCTION -> deviceInfo.getWaterDrainFunction()
                    FunctionEnum.FALL_DETECTION -> deviceInfo.getFallDetection()
                    FunctionEnum.ADAPTIVE_VOLUME -> deviceInfo.getAdaptiveVolume()
                    FunctionEnum.DOLBY_SOUND_EFFECT -> deviceInfo.getDolbySoundEffect()
                    FunctionEnum.SPACE_SOUND_EFFECT -> deviceInfo.getSpaceSoundEffect()
                    FunctionEnum.PERSONALIZED_VOLUME_SWITCH -> deviceInfo.getPersonalizedVolumeSwitch()
                    FunctionEnum.GAME_MODE -> deviceInfo.getDeviceGameMode()
                    FunctionEnum.LE_AUDIO -> deviceInfo.getLeAudio()
                    FunctionEnum.LDAC -> deviceInfo.getLdac()
                    else -> Timber.w("未知功能: ${function.functionEnum}")
                }
                delay(delayMillis)
            }
            Timber.d("所有状态请求已发送")
        }
    }

    /**
     * Scales 0..1 to a percent and truncates toward zero into one byte, for example 0.755 becomes
     * 75 and 1.0 becomes 100. Results above 127 keep only the low 8 bits, so 2.0 gives 200, which
     * becomes -56.
     */
    private fun Float.toPercentageLevel(): ByteArray {
        return byteArrayOf((this * 100).toInt().toByte())
    }

    /**
     * Sends the prompt volume as a one-byte percent on the IO dispatcher.
     */
    suspend fun setNotificationVolumeLevel(volume: Float) {
        withContext(Dispatchers.IO) {
            deviceInfo.setDevicePromptVolumeLevel(volume.toPercentageLevel())
        }
    }

    /**
     * Left and right ear use the same one-byte percent encoding but separate device calls.
     */
    suspend fun setLeftEarMediaVolume(volume: Float) {
        withContext(Dispatchers.IO) {
            deviceInfo.setLeftEarVolume(volume.toPercentageLevel())
        }
    }

    suspend fun setRightEarMediaVolume(volume: Float) {
        withContext(Dispatchers.IO) {
            deviceInfo.setRightEarVolume(volume.toPercentageLevel())
        }
    }

    suspend fun resetDevice() {
        withContext(Dispatchers.IO) {
            deviceInfo.resetDevice()
        }
    }

    /**
     * Only the low 8 bits of mode are sent, as a single-byte payload.
     */
    suspend fun setDolbySoundEffectMode(mode: Int) {
        withContext(Dispatchers.IO) {
            deviceInfo.setDolbySoundEffectMode(byteArrayOf(mode.toByte()))
        }
    }

    /**
     * Returns the saved home background image URI, or an empty string when none is set.
     */
    fun getBgImage(): String {
        return dataStore.retrieve(
            "SP_KEY_HOME_BACKGROUND_IMAGE_CURRENT_URI", ""
        )
    }

    fun isChasersLowVersion() = isChasersLowVersionUpgrade(dataStore)

    companion object {
        // Functions listed here are excluded from the more-features list by their functionCode, so
        // adding an entry moves it off that screen.
        val homeFunctionList = listOf(
            FunctionEnum.ANC_MODEL_DEFAULT,

            FunctionEnum.ANC_MODEL_ADAPTIVE,
            FunctionEnum.ANC_MODEL_NO_TRANSPARENCY_MODE,
            FunctionEnum.ANC_MODEL_WEAK_NOISE_REDUCTION,

            FunctionEnum.ANC_LEVEL,
            FunctionEnum.TRANSPARENT_LEVEL,
            FunctionEnum.DISABLE_ALL_TOUCHES,
            FunctionEnum.MOVIE_MODEL,
            FunctionEnum.DOUBLE_DEVICE_CONNECT,
            FunctionEnum.GAME_MODE,
            FunctionEnum.DYNAMIC_EQ_MODE,
            FunctionEnum.IN_EAR_DETECTION,
            FunctionEnum.DYNAMIC_BASS,
            FunctionEnum.CUSTOM_KEY,
            FunctionEnum.LDAC,
            FunctionEnum.DOLBY_SOUND_EFFECT,
            FunctionEnum.SPACE_SOUND_EFFECT
        )
    }
}
