/*
 * Drives a QCY headset through one lazily built QCYHeadsetClient, turning the byte-array arguments
 * of the IDeviceInfo interface into the client's typed calls. Every request is addressed by
 * currBleMac, and the getters only send a read request and return nothing to the caller.
 * sendCommonData routes a generic command to the matching setter in this object. connect scans for
 * earbuds matching a classic address and hands the found device to the caller's suspend callback
 * on the main dispatcher.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.renmeza.qcylibrary.QCYHeadsetClient
import com.renmeza.qcylibrary.dataBean.EQParamBean
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * QCY 耳机的设备操作类
 */
object QcyBleDeviceModel : IDeviceInfo {
    /**
     * Built on first access, so the first method call creates the client with the application
     * context and attaches the headset listener before any request goes out; the lazy delegate
     * makes this happen once.
     */
    internal val qcyHeadsetClient: QCYHeadsetClient? by lazy {
        QCYHeadsetClient(BaseApplication.appContext).also {
            it.setListener(qcyHeadsetListener())
        }
    }
    var currBluetoothDevice: BluetoothDevice? = null
    var currBtName: String? = null
    /**
     * Passed as the target of every client call here, so it must hold the current device's BLE
     * address before any getter or setter is used.
     */
    var currBleMac: String? = null
    /**
     * Returned by disconnect and used by reconnect; nothing in this object clears it, so it still
     * holds the last address after a disconnect.
     */
    var currClassicMac: String? = null

    /**
     * Sends the same readEarbudSetting request that the game mode, ANC and voice language getters
     * send, but this one switches to the main dispatcher first.
     */
    override suspend fun getDeviceFirmwareVersion() {
        withContext(Dispatchers.Main) {
            qcyHeadsetClient?.readEarbudSetting(currBleMac)
        }
    }

    /**
     * The left, right and box battery getters all send the same getBattery request, so one call
     * covers all three readings.
     */
    override suspend fun getDeviceLeftBattery() {
        Timber.d("getDeviceLeftBattery: currBleMac=$currBleMac")
        qcyHeadsetClient?.getBattery(currBleMac)
    }

    override suspend fun getDeviceRightBattery() {
        Timber.d("getDeviceRightBattery: currBleMac=$currBleMac")
        qcyHeadsetClient?.getBattery(currBleMac)
    }

    override suspend fun getDeviceBoxBattery() {
        Timber.d("getDeviceBoxBattery: currBleMac=$currBleMac")
        qcyHeadsetClient?.getBattery(currBleMac)
    }

    override suspend fun getDeviceMovieMode() {
    }

    override suspend fun setDeviceMovieMode(status: ByteArray) {
    }

    override suspend fun getDynamicBass() {
    }

    override suspend fun setDynamicBass(status: ByteArray) {
    }

    override suspend fun getDeviceDynamicEqMode() {
    }

    override suspend fun setDeviceDynamicEqMode(status: ByteArray) {
    }

    override suspend fun getDevicePromptVolumeLevel() {
    }

    override suspend fun setDevicePromptVolumeLevel(status: ByteArray) {
    }

    override suspend fun getDeviceLightStatus() {
        Timber.d("getDeviceLightStatus")
    }

    override suspend fun getDeviceInEarDetection() {
        Timber.d("getDeviceInEarDetection")
    }

    override suspend fun setDeviceInEarDetection(status: ByteArray) {
        Timber.d("setDeviceInEarDetection: status=${status.toHex()}")
    }

    override suspend fun getDeviceGameMode() {
        Timber.d("getDeviceGameMode")
        // 向设备请求读取耳机设置
        qcyHeadsetClient?.readEarbudSetting(currBleMac)
    }

    override suspend fun setDeviceGameMode(status: ByteArray) {
        Timber.d("setDeviceGameMode: status=${status.toHex()}")
        // Only a first byte of exactly 1 turns this on; any other value sends false, and an empty
        // array throws IndexOutOfBoundsException.
        qcyHeadsetClient?.diyanshi(currBleMac, status[0] == 1.toByte())
    }

    override suspend fun getDeviceANCMode() {
        Timber.d("getDeviceANCMode")
        // 向设备请求读取耳机设置
        qcyHeadsetClient?.readEarbudSetting(currBleMac)
    }

    override suspend fun setDeviceANCMode(status: ByteArray) {
        Timber.d("setDeviceANCMode: status=${status.toHex()}")
        // Maps the interface byte to the client's mode number: 0x00 gives 2, 0x01 gives 99, 0x02
        // gives 165, and any other byte falls back to 2, the same as 0x00.
        val mode = when (status[0]) {
            0x00.toByte() -> 2
            0x01.toByte() -> 99
            0x02.toByte() -> 165
            else -> 2
        }
        qcyHeadsetClient?.setNoiseMode(currBleMac, mode)
    }

    override suspend fun getDevicePanoramicSoundEffectModel() {
    }

    override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {
    }

    override suspend fun getDeviceTouchDisable() {
        Timber.d("getDeviceTouchDisable") // 实为睡眠模式，睡眠模式打开全部按键关闭
        // Reads the button function settings, the same request getCustomKey sends.
        qcyHeadsetClient?.readButtonFunction(currBleMac)
    }

    override suspend fun setDeviceTouchDisable(status: ByteArray) {
        Timber.d("setDeviceTouchDisable: status=${status.toHex()}")
        // A first byte of 1 enables sleep mode; any other byte disables it.
        qcyHeadsetClient?.sleepMode(currBleMac, status[0] == 1.toByte())
    }

    override suspend fun resetDevice() {
        Timber.d("resetDevice")
        qcyHeadsetClient?.factoryReset(currBleMac)
    }

    /**
     * Only logs the data; nothing is sent to the headset.
     */
    override suspend fun applyEqV1(eq: ByteArray) {
        Timber.d("applyEqV1: eq=${eq.toHex()}")
    }

    @Deprecated("use applyEqV3", ReplaceWith("applyEqV3()"))
    override suspend fun applyEqV2(eq: ByteArray) {
        Timber.d("applyEqV2: eq=${eq.toHex()}")
    }

    override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) {
        // Each point keeps its frequency while gain and q are narrowed from Double to Float, so
        // values beyond Float precision are rounded before sending.
        val hexList = points.map { EQParamBean(it.freq, it.gain.toFloat(), it.q.toFloat()) }
        // 添加针对数据的日志
        Timber.d(
            "applyEqV3: size=${points.size}, masterGain=$masterGain, points=\n" +
                "  gain: ${points.map { it.gain }}\n" +
                "     q: ${points.map { it.q }}\n" +
                "  freq: ${points.map { it.freq }}"
        )

        // 发送 EQ 数据
        qcyHeadsetClient?.setEQWtihQFG(currBleMac, masterGain.toFloat(), ArrayList(hexList))
    }

    override suspend fun sendCommonData(command: ByteArray, payload: ByteArray, vId: ByteArray) {
        // 添加针对数据的日志
        Timber.d(
            """
            sendCommonData: command=${command.toHex()}, payload=${payload?.toHex()}
            """.trimIndent()
        )
        // The first matching command wins, and a command with no branch is ignored without error.
        when {
            // Commands are ByteArrays, so contentEquals compares their bytes; == would compare
            // array references and no branch would ever match.
            command.contentEquals(FunctionEnum.MOVIE_MODEL.commandSet) -> {
                setDeviceMovieMode(payload!!)
            }

            command.contentEquals(FunctionEnum.DYNAMIC_BASS.commandSet) -> {
                setDynamicBass(payload!!)
            }

            command.contentEquals(FunctionEnum.DYNAMIC_EQ_MODE.commandSet) -> {
                setDeviceDynamicEqMode(payload!!)
            }

            command.contentEquals(FunctionEnum.PROMPT_VOLUME_LEVEL.commandSet) -> {
                setDevicePromptVolumeLevel(payload!!)
            }

            command.contentEquals(FunctionEnum.GAME_MODE.commandSet) -> {
                setDeviceGameMode(payload!!)
            }

            command.contentEquals(FunctionEnum.DISABLE_ALL_TOUCHES.commandSet) -> {
                setDeviceTouchDisable(payload!!)
            }

            command.contentEquals(FunctionEnum.ANC_MODEL_DEFAULT.commandSet) -> {
                setDeviceANCMode(payload!!)
            }

            command.contentEquals(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandSet) -> {
                setDevicePanoramicSoundEffectModel(payload!!)
            }

            command.contentEquals(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandSet) -> {
                setDevice1To2Mode(payload!!)
            }

            command.contentEquals(FunctionEnum.SWITCH_VOICE_PACKAGE.commandSet) -> {
                setVoiceLang(payload!!)
            }
        }
    }

    override suspend fun resetCustomKey() {
        Timber.d("resetCustomKey")
        // Sends the same readButtonFunction request as getCustomKey, but on the IO dispatcher.
        withContext(Dispatchers.IO) {
            qcyHeadsetClient?.readButtonFunction(currBleMac)
        }
    }

    override suspend fun getCustomKey() {
        Timber.d("getCustomKey")
        qcyHeadsetClient?.readButtonFunction(currBleMac)
    }

    override suspend fun setCustomKey(customKeyStatus: ByteArray) {
        Timber.d("setCustomKey: customKeyStatus=${customKeyStatus.toHex()}")
        // The first byte picks the button position: left-ear taps map to 1, 3, 5 and long press to
        // 9, right-ear taps to 2, 4, 6 and long press to 10, and any unknown code becomes 0.
        val btnPosition = when (customKeyStatus[0].toInt()) {
            CustomKeyOptionEnum.CLICK_LEFT_EAR.code -> {//点击左耳
                1
            }

            CustomKeyOptionEnum.DOUBLE_CLICK_LEFT_EAR.code -> {// 双击左耳
                3
            }

            CustomKeyOptionEnum.TRIPLE_CLICK_LEFT_EAR.code -> {// 三击左耳
                5
            }

            CustomKeyOptionEnum.CLICK_RIGHT_EAR.code -> { // 点击右耳
                2
            }

            CustomKeyOptionEnum.DOUBLE_CLICK_RIGHT_EAR.code -> { // 双击右耳
                4
            }

            CustomKeyOptionEnum.TRIPLE_CLICK_RIGHT_EAR.code -> { // 三击右耳
                6
            }

            CustomKeyOptionEnum.LONG_CLICK_LEFT_EAR.code -> {//长按左耳
                9
            }

            CustomKeyOptionEnum.LONG_CLICK_RIGHT_EAR.code -> {// 长按右耳
                10
            }

            else -> {
                0
            }
        }
        // The second byte picks the function; unknown codes become 0, the same as UNDEFINED, so
        // the array needs at least two bytes or indexing throws.
        val function = when (customKeyStatus[1].toInt()) {
            CustomKeyFunctionEnum.UNDEFINED.code -> { //无功能
                0
            }

            CustomKeyFunctionEnum.PLAY_PAUSE.code -> {//播放/暂停
                1
            }

            CustomKeyFunctionEnum.PREVIOUS_TRACK.code -> {//上一首
                2
            }

            CustomKeyFunctionEnum.NEXT_TRACK.code -> {//下一首
                3
            }

            CustomKeyFunctionEnum.VOICE_ASSISTANT.code -> {//语音助手
                4
            }

            CustomKeyFunctionEnum.VOLUME_UP.code -> {//音量+
                5
            }

            CustomKeyFunctionEnum.VOLUME_DOWN.code -> {//音量-
                6
            }

            CustomKeyFunctionEnum.GAME_MODEL.code -> {//游戏模式
                7
            }

            CustomKeyFunctionEnum.ANC_MODEL.code -> {//切换降噪模式
                11
            }

            else -> {
                0
            }
        }
        // For example, a double click on the right ear set to volume up arrives as those two enum
        // codes and is sent as setButtonFunction(currBleMac, 4, 5).
        qcyHeadsetClient?.setButtonFunction(currBleMac, btnPosition, function)
    }

    override suspend fun getVoiceLang() {
        qcyHeadsetClient?.readEarbudSetting(currBleMac)
    }

    override suspend fun setVoiceLang(status: ByteArray) {
        // Bytes 0x00 and 0x01 send WQ00 and WQ01, while 0x02 sends WQ03 and 0x03 sends WQ02, so
        // the strings do not follow byte order; any other byte falls back to WQ00.
        val promptToneType = when (status[0]) {
            0x00.toByte() -> "WQ00"
            0x01.toByte() -> "WQ01"
            0x02.toByte() -> "WQ03"
            0x03.toByte() -> "WQ02"
            else -> "WQ00"
        }
        qcyHeadsetClient?.changePromptToneType(currBleMac, promptToneType)
    }

    override suspend fun getDeviceANCLevel() {
    }

    override suspend fun getDeviceTransparentLevel() {
    }

    override suspend fun setDeviceANCLevel(status: ByteArray) {
    }

    override suspend fun getDevice1To2Mode() {
        Timber.d("getDevice1To2Mode")
        qcyHeadsetClient?.requestSettingData(currBleMac, 0x24)
    }

    override suspend fun setDevice1To2Mode(status: ByteArray) {
        Timber.d("setDevice1To2Mode: status=${status.toHex()}")//1 开 0 关
        // LDAC and multipoint are always set opposite to each other: 0x01 sends LDAC off and
        // multipoint on, 0x00 sends LDAC on and multipoint off, and any other byte turns both off.
        qcyHeadsetClient?.setLDAC(currBleMac, status[0]==0x00.toByte())
        qcyHeadsetClient?.setMultipointEonnection(currBleMac, status[0] == 0x01.toByte())
    }

    override suspend fun setRightBeepStatus(status: ByteArray) {
    }

    override suspend fun getRightBeepStatus() {
    }

    override suspend fun getWaterDrainFunction() {
    }

    override suspend fun setWaterDrainFunction(status: ByteArray) {
    }

    override suspend fun getFallDetection() {
    }

    override suspend fun setFallDetection(status: ByteArray) {
    }

    override suspend fun getPersonalizedVolumeSwitch() {
    }

    override suspend fun setPersonalizedVolumeSwitch(status: ByteArray) {
    }

    override suspend fun setLeftBeepStatus(status: ByteArray) {
    }

    override suspend fun getLeftBeepStatus() {
    }

    override suspend fun setLightStatus(status: ByteArray) {
        Timber.d("setLightStatus: status=$status")
    }

    override suspend fun getAdaptiveVolume() {
    }

    override suspend fun setAdaptiveVolume(status: ByteArray) {
    }

    override suspend fun getDolbySoundEffect() {
    }

    override suspend fun setDolbySoundEffect(status: ByteArray) {
    }

    override suspend fun setDolbySoundEffectMode(mode: ByteArray) {
    }

    override suspend fun getSpaceSoundEffect() {
    }

    override suspend fun setSpaceSoundEffect(status: ByteArray) {
    }

    override suspend fun setSpaceSoundEffectMode(mode: ByteArray) {
    }

    override suspend fun getLeftEarVolume() {
    }

    override suspend fun setLeftEarVolume(volume: ByteArray) {
    }

    override suspend fun getRightEarVolume() {
    }

    override suspend fun setRightEarVolume(volume: ByteArray) {
    }

    override suspend fun getLdac() {
    }

    override suspend fun setLdac(ldacStatus: ByteArray) {
    }

    override suspend fun setSupportedDolbyStatus(isSupport: ByteArray) {
    }

    override suspend fun getLeAudio() {
    }

    override suspend fun setLeAudio(leAudioStatus: ByteArray) {
    }

    override suspend fun setFitTest(active: ByteArray) {
    }

    override suspend fun getAncEnvAdaptSwitchState() {
    }

    override suspend fun setAncEnvAdaptSwitchState(status: ByteArray) {
    }

    override suspend fun connect(
        targetClassicAddress: String, onConnected: suspend (BluetoothDevice) -> Unit
    ) {
        Timber.d("connect: address=$targetClassicAddress")
        // The scan listener is bound to the target classic address and reports the matching BLE
        // device, or null; on null the caller's callback is never run.
        qcyHeadsetClient?.scanEarbuds(scanBLEListener(targetClassicAddress) { bleDevice ->
            if (bleDevice != null) {
                // onConnected is a suspend function but the scan callback is a plain lambda, so it
                // is launched as a new coroutine on the main dispatcher; connect does not wait for
                // it to finish.
                coroutineScope.launch(Dispatchers.Main) {
                    onConnected(bleDevice)
                }
            }
        })
    }

    override suspend fun disconnect(): String? {
        Timber.d("disconnect: currBleMac=$currBleMac")
        // The disconnect request goes to currBleMac, while the returned value is the classic
        // address, so the caller can reconnect with it later.
        qcyHeadsetClient?.disConnectDevice(currBleMac)
        return currClassicMac
    }

    override suspend fun reconnect() {
        // Requires currClassicMac to be set; if it is null, the !! throws NullPointerException
        // before any scan starts.
        connect(currClassicMac!!)
    }

    private fun qcyHeadsetListener() = QcyHeadsetListener()
    /**
     * Each connect call gets a new scan listener holding its own target address and callback, so a
     * later scan does not reuse an earlier target.
     */
    private fun scanBLEListener(
        targetClassicMac: String, onConnected: (BluetoothDevice?) -> Unit
    ) = QcyScanListener(targetClassicMac, onConnected)
}
