/*
 * Maps the app's IDeviceInfo headset commands onto calls to a single QCYHeadsetClient that is
 * built on first use. None of the get methods returns a value; each only sends a read request to
 * the client. Set methods turn the first one or two bytes of a status array into library
 * arguments. sendCommonData routes generic command bytes to those setters. The object keeps
 * currBleMac, which every client call except the scan addresses, and currClassicMac, which connect
 * records and disconnect returns.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

object QcyDeviceModel : IDeviceInfo {


    /**
     * Built only on the first access to the client, using the application context. The listener is
     * attached here once, so every later request goes through this one instance and shares that
     * listener.
     */
    private val _qcyHeadsetClient: QCYHeadsetClient? by lazy {
        QCYHeadsetClient(BaseApplication.appContext).also {
            it.setListener(qcyHeadsetListener())
        }
    }

    private fun qcyHeadsetListener() = QcyHeadsetListener()

    /**
     * Shared by every method of the object. currClassicMac is set only in connect's callback, and
     * disconnect returns it.
     */
    private var currBtName: String? = null
    private var currBleMac: String? = null
    private var currClassicMac: String? = null


    override suspend fun getDeviceFirmwareVersion() {
        withContext(Dispatchers.Main) {

        }
    }


    /**
     * All three battery getters send the same getBattery request for currBleMac. None of them
     * tells the library which side or the case is wanted.
     */
    override suspend fun getDeviceLeftBattery() {
        Timber.d("getDeviceLeftBattery: currBleMac=${currBleMac}")
        _qcyHeadsetClient?.getBattery(currBleMac)
    }


    override suspend fun getDeviceRightBattery() {
        Timber.d("getDeviceRightBattery: currBleMac=${currBleMac}")
        _qcyHeadsetClient?.getBattery(currBleMac)
    }


    override suspend fun getDeviceBoxBattery() {
        Timber.d("getDeviceBoxBattery: currBleMac=${currBleMac}")
        _qcyHeadsetClient?.getBattery(currBleMac)
    }


    /**
     * Both library calls are sent every time, and status[0] chooses their flags. Byte 0 sends true
     * to setLDAC and false to setMultipointEonnection, byte 1 sends the reverse, and any other
     * byte sends false to both. An empty array throws.
     */
    override suspend fun setDevice1To2Mode(status: ByteArray) {
        Timber.d("setDevice1To2Mode: status=${status.toHex()}")
        _qcyHeadsetClient?.setLDAC(
            /* bleAddress = */ currBleMac,
            /* state = */ status[0] == 0.toByte()
        )
        _qcyHeadsetClient?.setMultipointEonnection(
            /* bleAddress = */ currBleMac,
            /* state = */ status[0] == 1.toByte()
        )
    }


    override suspend fun getDevice1To2Mode() {
        Timber.d("getDevice1To2Mode")
        _qcyHeadsetClient?.requestSettingData(
            /* bleAddress = */ currBleMac,
            /* cmd = */36
        )
    }


    override suspend fun getDeviceMovieMode() {
    }

    override suspend fun setDeviceMovieMode(status: ByteArray) {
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


    override suspend fun setLightStatus(status: ByteArray) {
        Timber.d("setLightStatus: status=${status.toHex()}")
    }


    override suspend fun getDeviceInEarDetection() {
        Timber.d("getDeviceInEarDetection")
    }


    override suspend fun setDeviceInEarDetection(status: ByteArray) {
        Timber.d("setDeviceInEarDetection: status=${status.toHex()}")
    }

    /**
     * Game mode, ANC mode and voice language all send the same readEarbudSetting request.
     */
    override suspend fun getDeviceGameMode() {
        Timber.d("getDeviceGameMode")
        _qcyHeadsetClient?.readEarbudSetting(currBleMac)
    }


    override suspend fun setDeviceGameMode(status: ByteArray) {
        Timber.d("setDeviceGameMode: status=${status.toHex()}")
        // The flag is true only for status[0] == 1, so 0 and any other byte both send false.
        _qcyHeadsetClient?.diyanshi(currBleMac, status[0] == 1.toByte())
    }


    override suspend fun getDeviceANCMode() {
        Timber.d("getDeviceANCMode")
        _qcyHeadsetClient?.readEarbudSetting(currBleMac)
    }


    override suspend fun setDeviceANCMode(status: ByteArray) {
        Timber.d("setDeviceANCMode: status=${status.toHex()}")
        // Each known byte picks a fixed library value: for example, [0x01] sends 99 to
        // setNoiseMode. Any byte other than 0x00 to 0x02 falls back to the same 2 that 0x00 sends.
        val noiseMode = when (status[0]) {
            0x00.toByte() -> 2
            0x01.toByte() -> 99
            0x02.toByte() -> 165
            else -> 2
        }
        _qcyHeadsetClient?.setNoiseMode(currBleMac, noiseMode)
    }

    override suspend fun getDeviceANCLevel() {

    }


    override suspend fun setDeviceANCLevel(status: ByteArray) {

    }


    override suspend fun getDevicePanoramicSoundEffectModel() {

    }

    override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {

    }


    /**
     * This is the same readButtonFunction request that getCustomKey sends.
     */
    override suspend fun getDeviceTouchDisable() {
        Timber.d("getDeviceTouchDisable")
        _qcyHeadsetClient?.readButtonFunction(currBleMac)
    }


    override suspend fun setDeviceTouchDisable(status: ByteArray) {
        Timber.d("setDeviceTouchDisable: status=${status.toHex()}")
        // sleepMode gets true only when status[0] is 1.
        _qcyHeadsetClient?.sleepMode(currBleMac, status[0] == 1.toByte())
    }


    override suspend fun resetDevice() {
        Timber.d("resetDevice")
        _qcyHeadsetClient?.factoryReset(currBleMac)
    }


    override suspend fun applyEqV1(eq: ByteArray) {
        Timber.d("applyEqV1: eq=${eq.toHex()}")
    }

    @Deprecated(
        message = "use applyEqV3",
        replaceWith = ReplaceWith("applyEqV3()")
    )
    override suspend fun applyEqV2(eq: ByteArray) {
        Timber.d("applyEqV2: eq=${eq.toHex()}")
    }


    /**
     * Each EqPoint becomes an EQParamBean in the same order, with freq passed as is and gain and q
     * narrowed to Float. masterGain is narrowed too. For example, three points give an ArrayList
     * of three beans.
     */
    override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) {
        val list = points.map { EQParamBean(it.freq, it.gain.toFloat(), it.q.toFloat()) }
        Timber.d(
            "applyEqV3: size=${points.size}, masterGain=$masterGain, points=\n" +
                    "  gain: ${points.map { it.gain }}\n" +
                    "     q: ${points.map { it.q }}\n" +
                    "  freq: ${points.map { it.freq }}"
        )
        _qcyHeadsetClient?.setEQWtihQFG(
            /* bleAddress = */ currBleMac,
            /* master = */ masterGain.toFloat(),
            /* param = */ arrayListOf(*list.toTypedArray())
        )
    }

    /**
     * The command is checked against each FunctionEnum commandSet from top to bottom, and the
     * first match runs. A command that matches none does nothing. A matched command with a null
     * payload throws at the !!.
     */
    override suspend fun sendCommonData(command: ByteArray, payload: ByteArray?) {
        Timber.d("sendCommonData: command=${command.toHex()}, payload=${payload?.toHex()}")
        with(command) {
            when {
                this == FunctionEnum.MOVIE_MODEL.commandSet -> setDeviceMovieMode(payload!!)
                this == FunctionEnum.DYNAMIC_EQ_MODE.commandSet -> setDeviceDynamicEqMode(payload!!)
                this == FunctionEnum.PROMPT_VOLUME_LEVEL.commandSet -> setDevicePromptVolumeLevel(
                    payload!!
                )

                this == FunctionEnum.GAME_MODE.commandSet -> setDeviceGameMode(payload!!)
                this == FunctionEnum.DISABLE_ALL_TOUCHES.commandSet -> setDeviceTouchDisable(
                    payload!!
                )

                this == FunctionEnum.ANC_MODEL_DEFAULT.commandSet -> setDeviceANCMode(payload!!)
                this == FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandSet -> setDevicePanoramicSoundEffectModel(
                    payload!!
                )

                this == FunctionEnum.DOUBLE_DEVICE_CONNECT.commandSet -> setDevice1To2Mode(payload!!)
                this == FunctionEnum.SWITCH_VOICE_PACKAGE.commandSet -> setVoiceLang(payload!!)
            }
        }
    }

    /**
     * The client calls run on the IO dispatcher. The client gets six identical setButtonFunction
     * calls for earbud 1 and then six for earbud 2, each with function 0, so twelve calls are sent
     * in all.
     */
    override suspend fun resetCustomKey() {
        Timber.d("resetCustomKey")
        withContext(Dispatchers.IO) {
            suspend fun clearEarbud(earbud: Int) {
                repeat(6) {
                    _qcyHeadsetClient?.setButtonFunction(currBleMac, earbud, 0)
                }
            }

            clearEarbud(1)
            clearEarbud(2)
        }
    }

    override suspend fun getCustomKey() {
        Timber.d("getCustomKey")
        _qcyHeadsetClient?.readButtonFunction(currBleMac)
    }

    /**
     * customKeyStatus[0] picks the gesture and customKeyStatus[1] picks the function, so the array
     * needs at least two bytes. An unknown gesture or function maps to 0. For example,
     * DOUBLE_CLICK_RIGHT_EAR with NEXT_TRACK sends setButtonFunction(currBleMac, 4, 3).
     */
    override suspend fun setCustomKey(customKeyStatus: ByteArray) {
        Timber.d("setCustomKey: customKeyStatus=${customKeyStatus.toHex()}")
        val action = when (customKeyStatus[0]) {
            CustomKeyOptionEnum.CLICK_LEFT_EAR.code -> 1
            CustomKeyOptionEnum.DOUBLE_CLICK_LEFT_EAR.code -> 3
            CustomKeyOptionEnum.TRIPLE_CLICK_LEFT_EAR.code -> 5
            CustomKeyOptionEnum.CLICK_RIGHT_EAR.code -> 2
            CustomKeyOptionEnum.DOUBLE_CLICK_RIGHT_EAR.code -> 4
            CustomKeyOptionEnum.TRIPLE_CLICK_RIGHT_EAR.code -> 6
            CustomKeyOptionEnum.LONG_CLICK_LEFT_EAR.code -> 9
            CustomKeyOptionEnum.LONG_CLICK_RIGHT_EAR.code -> 10
            else -> 0
        }
        val functionAction = when (customKeyStatus[1]) {
            CustomKeyFunctionEnum.UNDEFINED.code -> 0
            CustomKeyFunctionEnum.PLAY_PAUSE.code -> 1
            CustomKeyFunctionEnum.PREVIOUS_TRACK.code -> 2
            CustomKeyFunctionEnum.NEXT_TRACK.code -> 3
            CustomKeyFunctionEnum.VOICE_ASSISTANT.code -> 4
            CustomKeyFunctionEnum.VOLUME_UP.code -> 5
            CustomKeyFunctionEnum.VOLUME_DOWN.code -> 6
            CustomKeyFunctionEnum.GAME_MODEL.code -> 7
            CustomKeyFunctionEnum.ANC_MODEL.code -> 11
            else -> 0
        }
        _qcyHeadsetClient?.setButtonFunction(currBleMac, action, functionAction)
    }

    override suspend fun getVoiceLang() {
        _qcyHeadsetClient?.readEarbudSetting(currBleMac)
    }


    /**
     * Bytes 0x02 and 0x03 map to "WQ03" and "WQ02", so the order differs from the byte order. Any
     * byte above 0x03 sends the same string as 0x00.
     */
    override suspend fun setVoiceLang(status: ByteArray) {
        val langType = when (status[0]) {
            0x00.toByte() -> "WQ00"
            0x01.toByte() -> "WQ01"
            0x02.toByte() -> "WQ03"
            0x03.toByte() -> "WQ02"
            else -> "WQ00"
        }
        _qcyHeadsetClient?.changePromptToneType(currBleMac, langType)
    }


    override suspend fun connect(
        targetAddress: String,
        onConnected: suspend (targetDevice: BluetoothDevice) -> Unit,
    ) {
        Timber.d(
            "connect: address=${targetAddress}"
        )
        // The scan listener gets the target classic address. When it reports the device,
        // currClassicMac is recorded and the caller's onConnected runs in a new IO scope. connect
        // can therefore return before onConnected runs, and cancelling the caller does not cancel
        // that callback.
        _qcyHeadsetClient?.scanEarbuds(
            scanBleListener(
                targetClassicMac = targetAddress,
                // The scan callback is not a coroutine, so the suspend callback is launched separately
                onConnected = {
                    currClassicMac = targetAddress
                    CoroutineScope(Dispatchers.IO).launch { onConnected(it) }
                }
            )
        )
    }

    private fun scanBleListener(
        targetClassicMac: String,
        onConnected: (targetDevice: BluetoothDevice) -> Unit
    ) = ScanBleListener(targetClassicMac, onConnected)


    @JvmField
    var currBluetoothDevice: BluetoothDevice? = null


    /**
     * The classic address is returned and not cleared, so it stays the one from the last
     * successful connect. It is null if no connect callback has fired yet.
     */
    override suspend fun disconnect(): String? {
        Timber.d("disconnect: currBleMac=${currBleMac}")
        _qcyHeadsetClient?.disConnectDevice(currBleMac)
        return currClassicMac
    }

}
