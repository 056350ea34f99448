/*
 * Declares the requests an implementation sends to connected earbuds to read or change their
 * settings, and extends IConnect so the same object also owns the link. Each getter suspends and
 * returns Unit, so a value it reads cannot come back through the call itself. Each setter takes an
 * already encoded ByteArray; the interface checks neither its length nor its content. Equalizer
 * values go through applyEqV1, applyEqV2 or applyEqV3, and only the last takes typed points
 * instead of bytes.
 */
package com.prirolin.peats.peats.data.bluetooth.service

import com.prirolin.peats.peats.data.model.EqPoint

/**
 * None of the members below takes an address, so the device they reach is set by the connection
 * inherited from IConnect.
 */
interface IDeviceInfo : IConnect {
    /**
     * 获取左耳电量
     */
    suspend fun getDeviceLeftBattery()

    /**
     * 获取右耳电量
     */
    suspend fun getDeviceRightBattery()

    /**
     * 获取Box电量
     */
    suspend fun getDeviceBoxBattery()

    /**
     * 获取固件信息
     */
    suspend fun getDeviceFirmwareVersion()

    /**
     * 获取设备指示灯状态
     */
    suspend fun getDeviceLightStatus()

    /**
     * 获取耳机模式中的右耳提示音状态
     */
    suspend fun getRightBeepStatus()

    /**
     * 获取耳机模式中的左耳提示音状态
     */
    suspend fun getLeftBeepStatus()

    /**
     * 获取防水功能状态
     */
    suspend fun getWaterDrainFunction()

    /**
     * 获取入耳检测状态
     */
    suspend fun getDeviceInEarDetection()

    /**
     * 获取触摸设置状态
     */
    suspend fun getDeviceTouchDisable()

    /**
     * 获取长按设置
     */
    suspend fun getCustomKey()

    /**
     * 自适应音量开关
     */
    suspend fun getAdaptiveVolume()

    /**
     * 音量提示
     */
    suspend fun getDevicePromptVolumeLevel()

    /**
     * 通话降噪
     */
    suspend fun getLdac()

    /**
     * 获取原声模式
     */
    suspend fun getPersonalizedVolumeSwitch()

    /**
     * 游戏延迟
     */
    suspend fun getLeAudio()

    /**
     * 电影模式
     */
    suspend fun getDeviceMovieMode()

    /**
     * 获取游戏模式状态
     */
    suspend fun getDeviceGameMode()

    /**
     * 获取不对称连接状态
     */
    suspend fun getDevice1To2Mode()

    /**
     * 获取空间音效状态
     */
    suspend fun getSpaceSoundEffect()

    /**
     * 获取动态均衡效果状态
     */
    suspend fun getDeviceDynamicEqMode()

    /**
     * 读取噪声屏蔽相关功能
     */
    suspend fun getAncEnvAdaptSwitchState()

    suspend fun getVoiceLang()

    suspend fun getDeviceTransparentLevel()

    suspend fun getDolbySoundEffect()

    suspend fun getDynamicBass()

    suspend fun getFallDetection()

    /**
     * Noise control mode and level are read separately, matching the separate setters
     * setDeviceANCMode and setDeviceANCLevel.
     */
    suspend fun getDeviceANCMode()

    suspend fun getDeviceANCLevel()

    /**
     * The matching per-ear setters take the volume as a ByteArray, not as a number.
     */
    suspend fun getLeftEarVolume()

    suspend fun getRightEarVolume()

    suspend fun getDevicePanoramicSoundEffectModel()

    /**
     * 设置左耳音量
     */
    suspend fun setLeftEarVolume(volume: ByteArray)

    /**
     * 设置右耳音量
     */
    suspend fun setRightEarVolume(volume: ByteArray)

    suspend fun setLightStatus(status: ByteArray)

    suspend fun setCustomKey(customKeyStatus: ByteArray)

    suspend fun setAdaptiveVolume(status: ByteArray)

    suspend fun setDevicePromptVolumeLevel(status: ByteArray)

    suspend fun setPersonalizedVolumeSwitch(status: ByteArray)

    suspend fun setLdac(ldacStatus: ByteArray)

    suspend fun setRightBeepStatus(status: ByteArray)

    suspend fun setLeftBeepStatus(status: ByteArray)

    suspend fun setDeviceANCMode(status: ByteArray)

    suspend fun setDeviceANCLevel(status: ByteArray)

    suspend fun setLeAudio(leAudioStatus: ByteArray)

    /**
     * Takes no payload, unlike the settings setters around it.
     */
    suspend fun resetDevice()

    suspend fun setSpaceSoundEffect(status: ByteArray)

    /**
     * Separate from setSpaceSoundEffect, which takes a status while this takes a mode.
     */
    suspend fun setSpaceSoundEffectMode(mode: ByteArray)

    suspend fun setDeviceDynamicEqMode(status: ByteArray)

    suspend fun setDeviceTouchDisable(status: ByteArray)

    suspend fun setDeviceGameMode(status: ByteArray)

    suspend fun setDevice1To2Mode(status: ByteArray)

    suspend fun setDeviceMovieMode(status: ByteArray)

    suspend fun setWaterDrainFunction(status: ByteArray)

    suspend fun setDeviceInEarDetection(status: ByteArray)

    suspend fun setAncEnvAdaptSwitchState(status: ByteArray)

    suspend fun setDolbySoundEffect(status: ByteArray)

    suspend fun setDynamicBass(status: ByteArray)

    suspend fun setFallDetection(status: ByteArray)

    suspend fun setVoiceLang(status: ByteArray)

    suspend fun setDolbySoundEffectMode(mode: ByteArray)

    /**
     * This interface has no matching getter for it, and support is passed as a ByteArray, not a
     * Boolean.
     */
    suspend fun setSupportedDolbyStatus(isSupport: ByteArray)

    suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray)

    suspend fun resetCustomKey()

    /**
     * 应用均衡值接口
     * @param eq 请求的eq数据
     */
    suspend fun applyEqV1(eq: ByteArray)

    /**
     * 佩戴测试
     */
    suspend fun setFitTest(active: ByteArray)

    /**
     * Deprecated in favour of applyEqV3, which takes EqPoint values and a master gain instead of a
     * raw byte array.
     */
    @Deprecated("use applyEqV3", ReplaceWith("applyEqV3()"))
    suspend fun applyEqV2(eq: ByteArray)

    /**
     * Takes typed points and a Double gain, so turning them into bytes is left to the
     * implementation.
     */
    suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double)

    /**
     * 发送通用数据
     * @param vId 项目id
     */
    suspend fun sendCommonData(command: ByteArray, payload: ByteArray, vId: ByteArray = byteArrayOf(0, 10))
}
