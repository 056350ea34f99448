/*
 * Reads the current state of each listed device function one at a time, then records Dolby support
 * for S7 firmware. The function list becomes a flow whose 60 ms pauses run on the IO dispatcher.
 * The collect body runs in the caller's context and calls the matching getter on
 * viewModel.deviceInfo. Once the list is done, the firmware name is read from
 * viewModel.dataStoreManager. For "S7", the use case result is passed to deviceInfo as a one-byte
 * array.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.repository.getFirmwareName
import com.prirolin.peats.peats.ktx.toHex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

internal class ReadDevicesInfoCoroutine(
    private val functions: List<Function>,
    private val viewModel: HomeViewModel
) {
    /**
     * Suspends until every function has been handled. Each element waits 60 ms before its getter
     * runs, so five functions take at least 300 ms.
     */
    suspend fun read() {
        functions.asFlow()
            .onEach {
                // 蓝牙通讯需要一定的间隔
                delay(60)
            }.flowOn(Dispatchers.IO)
            .collect {
                /**
                 * 针对不同的功能，读取其对应的状态
                 */
                when (it.functionEnum) {
                    // All four ANC variants share the same two reads: the ANC mode, then the
                    // environment-adaptive switch state after a further 60 ms.
                    ANC_MODEL_DEFAULT,
                    ANC_MODEL_NO_TRANSPARENCY_MODE,
                    ANC_MODEL_ADAPTIVE,
                    ANC_MODEL_WEAK_NOISE_REDUCTION -> {
                        viewModel.deviceInfo.getDeviceANCMode()
                        delay(60)
                        viewModel.deviceInfo.getAncEnvAdaptSwitchState()
                    }

                    PANORAMIC_SOUND_EFFECT_MODEL -> viewModel.deviceInfo.getDevicePanoramicSoundEffectModel()
                    GAME_MODE -> viewModel.deviceInfo.getDeviceGameMode()
                    LIGHT_EFFECT_SWITCH -> viewModel.deviceInfo.getDeviceLightStatus()
                    IN_EAR_DETECTION -> viewModel.deviceInfo.getDeviceInEarDetection()
                    DISABLE_ALL_TOUCHES -> viewModel.deviceInfo.getDeviceTouchDisable()
                    DOUBLE_DEVICE_CONNECT -> viewModel.deviceInfo.getDevice1To2Mode()
                    MOVIE_MODEL -> viewModel.deviceInfo.getDeviceMovieMode()
                    DYNAMIC_BASS -> viewModel.deviceInfo.getDynamicBass()
                    DYNAMIC_EQ_MODE -> viewModel.deviceInfo.getDeviceDynamicEqMode()
                    PROMPT_VOLUME_LEVEL -> viewModel.deviceInfo.getDevicePromptVolumeLevel()
                    CUSTOM_KEY -> viewModel.deviceInfo.getCustomKey()
                    // Reset is an action, not a state, so there is nothing to read for it
                    RESET -> {}
                    LDAC -> viewModel.deviceInfo.getLdac()
                    DOLBY_SOUND_EFFECT -> viewModel.deviceInfo.getDolbySoundEffect()
                    SPACE_SOUND_EFFECT -> viewModel.deviceInfo.getSpaceSoundEffect()
                    // 其他功能不做处理
                    else -> {}
                }
            }

        // 检测型号是否为S7(Clip1)
        val firmwareName = getFirmwareName(viewModel.dataStoreManager)
        // This is an exact, case-sensitive match, checked only after all the reads above have been
        // issued.
        if (firmwareName == "S7") {
            // S7 (Clip1)型号设备，检测当前Dolby状态
            delay(60)
            // 调用UseCase检测当前设备是否支持Dolby（返回Boolean）
            val isDolbySupported = viewModel.getIsDolbySupportedUseCase()
            // Encodes the flag as one byte: true gives 0x01 and false gives 0x00.
            val isDolbySupportedData = byteArrayOf(if (isDolbySupported) 1 else 0)
            viewModel.deviceInfo.setSupportedDolbyStatus(isDolbySupportedData)
            // 记录日志便于调试
            Timber.i("检测到S7(Clip1)，设置Dolby支持状态：$isDolbySupported 0x${isDolbySupportedData.toHex()}")
        }
    }
}
