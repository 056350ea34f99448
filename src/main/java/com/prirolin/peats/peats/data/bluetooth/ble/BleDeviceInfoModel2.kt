/*
 * Drives one Bluetooth LE earbud link as a process-wide singleton. It holds the current
 * peripheral, its address and cached readings, and turns each IDeviceInfo get or set call into a
 * framed command write. startConnectBleDevice starts the link through getBluetoothLeService and,
 * in parallel, collects notifications from the read characteristic, handing packets whose length
 * is a multiple of 20 to checkValueParse. Every command method funnels into sendDataEvent, which
 * frames the bytes with an 0xEE byte and a trailing checksum byte, then retries through writeData.
 * writeData writes the frame and immediately reads back a reply on the main dispatcher. Commands
 * reach the device only while _peripheral is set.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.juul.kable.Characteristic
import com.juul.kable.Peripheral
import com.juul.kable.PlatformAdvertisement
import com.juul.kable.characteristicOf
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.EqPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.uuid.ExperimentalUuidApi

/**
 * Being a Kotlin object, all the connection state below is shared by every caller, so concurrent
 * connects or commands act on the same fields.
 */
object BleDeviceInfoModel2: IDeviceInfo {
    private var scanner: Flow<PlatformAdvertisement>? = null
    /**
     * Set during startConnectBleDevice from the peripheral's state text, reset to an empty string
     * when connecting throws, and returned unchanged by disconnect.
     */
    internal var _currBleAddress: String? = null

    /**
     * Observed in startConnectBleDevice and read through the peripheral getter by writeData; set
     * to null when connecting throws, after which the safe calls skip every write and read.
     */
    internal var _peripheral: Peripheral? = null
    val peripheral: Peripheral?
        get() = _peripheral

    // version
    internal var _currVersion: String? = null
    // 左耳电量
    internal var _currLeftBattery: String? = null
    // 右耳电量
    internal var _currRightBattery: String? = null
    // box电量
    internal var _currBoxBattery: String? = null

    internal var _currClassicAddress: String? = null
    internal var _currProductId: String? = null
    internal var _currCompanyId: String? = null


    /**
     * The service and its two characteristics share one base UUID and differ only in the first
     * group: 1100 for the service, 1101 for writes and 1102 for replies and notifications.
     */
    @OptIn(ExperimentalUuidApi::class)
    internal val UUID_SERVICE = "00001100-D102-11E1-9B23-00025B00A5A5"
    @OptIn(ExperimentalUuidApi::class)
    internal val UUID_CHARACTERISTIC_WRITE = "00001101-D102-11E1-9B23-00025B00A5A5"
    @OptIn(ExperimentalUuidApi::class)
    internal val UUID_CHARACTERISTIC_READ = "00001102-D102-11E1-9B23-00025B00A5A5"

    /**
     *  蓝牙写操作
     */
    @OptIn(ExperimentalUuidApi::class)
    internal var writeCharacteristic: Characteristic = characteristicOf(
        service = UUID_SERVICE,
        characteristic = UUID_CHARACTERISTIC_WRITE,
    )

    /**
     *  蓝牙读操作
     */
    @OptIn(ExperimentalUuidApi::class)
    internal var readCharacteristic: Characteristic = characteristicOf(
        service = UUID_SERVICE,
        characteristic = UUID_CHARACTERISTIC_READ,
    )

    /**
     * Launches two sibling coroutines in the receiver scope and returns at once: one runs the
     * connect call inside with(ble), the other collects notifications. onConnected is invoked here
     * only with null, on the main dispatcher, when connect throws.
     */
    fun CoroutineScope.startConnectBleDevice(
        platformAdvertisement: PlatformAdvertisement,
        onConnected: suspend (BluetoothDevice?) -> Unit
    ) {
        launch {
            with(ble) {
                // Runs alongside connect and is cancelled in the finally block, so if connect
                // completes before this job gets to run, the address is never refreshed.
                val disConnectedJob = launch {
                    try {
                        Timber.d("#BluetoothMgr startConnectBleDevice: 有一个 $_peripheral 发现服务")
                        val prev = _currBleAddress
                        if (_peripheral != null) {
                            // Example: state text "CONNECTED-X" is stored as "X", while text
                            // without that prefix is stored unchanged.
                            _currBleAddress = _peripheral?.state.toString()
                                .replace("CONNECTED-", "")
                        } else {
                            Timber.d("#BluetoothMgr startConnectBleDevice: 外设发现为空")
                            // 恢复原先的值
                            _currBleAddress = prev
                        }
                    } catch (e: Exception) {
                        Timber.e("#BluetoothMgr startConnectBleDevice: $_peripheral 没有发现服务  ${e.message} ")
                    }
                }
                try {

                    getBluetoothLeService().connect()

                } catch (e: Exception) {
                    e.printStackTrace()
                    // On failure the address becomes an empty string rather than null, and the
                    // peripheral is dropped so later command writes reach no device.
                    _currBleAddress = ""
                    _peripheral = null
                    withContext(Dispatchers.Main) {
                        onConnected(null)
                    }
                } finally {
                    // Cancelling in finally stops the address job after success, after failure and
                    // when this coroutine is itself cancelled.
                    disConnectedJob.cancel()
                }
            }
        }

        // Runs on IO independently of the connect coroutine and reads _peripheral only once, at
        // start, so if it is null then, nothing is collected and this coroutine ends.
        launch(Dispatchers.IO) {
            with(ble) {
                try {
                        // buffer(512) lets up to 512 notifications queue while checkValueParse
                        // runs, so slow parsing does not hold back the upstream flow.
                        _peripheral?.observe(readCharacteristic)
                            ?.buffer(512)
                            ?.collect { data ->
                                if (data.toList().size % 20 == 0) {
                                    data.toList().checkValueParse()
                                }
                            }
                } catch (e: Exception) {
                    // Any exception ends the collection and is only logged, and nothing here
                    // restarts it.
                    Timber.e("#${javaClass.simpleName} Exception: $e")
                }
            }
        }
    }

    /**
     * coroutineScope makes connect suspend until connectBlock and every coroutine it launches in
     * this scope have finished.
     */
    override suspend fun connect(
        targetAddress: String,
        onConnected: suspend (BluetoothDevice?) -> Unit
    ) {
        coroutineScope {
            Timber.d("#BluetoothMgr startConnectBle 开始扫描 Main 已连接地址 $_currBleAddress hasConnected 虽然连接了状态， 但其实未初始化好")
            connectBlock(targetAddress, onConnected)
        }
    }

    /**
     *  断开蓝牙
     */
    override suspend fun disconnect(): String? {
        // Does nothing when no peripheral is set, and returns the stored address without clearing
        // it.
        _peripheral?.disconnect()
        return _currBleAddress
    }


    /**
     * Each get method sends only the command bytes, with no payload, and returns nothing. The
     * device's answer reaches checkValueParse through writeData or the notification collector. A
     * null commandGet throws NullPointerException at !! before sendDataEvent is even called.
     */
    override suspend fun getDeviceFirmwareVersion() {
        Timber.d("getDeviceFirmwareVersion: ")
        sendDataEvent(FunctionEnum.VERSION_GET.commandGet!!)
    }

    override suspend fun getDeviceLeftBattery() {
        sendDataEvent(FunctionEnum.BATTERY_LEFT_GET.commandGet!!)
    }

    override suspend fun getDeviceRightBattery() {
        sendDataEvent(FunctionEnum.BATTERY_RIGHT_GET.commandGet!!)
    }

    override suspend fun getDeviceBoxBattery() {
        sendDataEvent(FunctionEnum.BATTERY_BOX_GET.commandGet!!)
    }

    /**
     * Set methods pass the caller's bytes unchanged as the payload and discard the Boolean result,
     * so a write that fails all four attempts goes unnoticed here.
     */
    override suspend fun setDevice1To2Mode(status: ByteArray) {
        sendDataEvent(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandSet!!, status)
    }

    override suspend fun getDevice1To2Mode() {
        sendDataEvent(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandGet!!)

    }

    override suspend fun getDeviceMovieMode() {
        sendDataEvent(FunctionEnum.MOVIE_MODEL.commandGet!!)

    }

    override suspend fun setDeviceMovieMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.MOVIE_MODEL.commandSet!!, status)
    }

    override suspend fun getDeviceDynamicEqMode() {
        sendDataEvent(FunctionEnum.DYNAMIC_EQ_MODE.commandGet!!)
    }

    override suspend fun setDeviceDynamicEqMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.DYNAMIC_EQ_MODE.commandSet!!, status)
    }

    override suspend fun getDevicePromptVolumeLevel() {
        sendDataEvent(FunctionEnum.PROMPT_VOLUME_LEVEL.commandGet!!)
    }

    override suspend fun setDevicePromptVolumeLevel(status: ByteArray) {
        sendDataEvent(FunctionEnum.PROMPT_VOLUME_LEVEL.commandSet!!, status)
    }

    override suspend fun getDeviceLightStatus() {
        sendDataEvent(FunctionEnum.LIGHT_EFFECT_SWITCH.commandGet!!)
    }

    override suspend fun setLightStatus(status: ByteArray) {
        sendDataEvent(FunctionEnum.LIGHT_EFFECT_SWITCH.commandSet!!, status)
    }

    override suspend fun getDeviceInEarDetection() {
        sendDataEvent(FunctionEnum.IN_EAR_DETECTION.commandGet!!)
    }

    override suspend fun setDeviceInEarDetection(status: ByteArray) {
        sendDataEvent(FunctionEnum.IN_EAR_DETECTION.commandSet!!, status)
    }

    override suspend fun getDeviceGameMode() {
        sendDataEvent(FunctionEnum.GAME_MODE.commandGet!!)
    }

    override suspend fun setDeviceGameMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.GAME_MODE.commandSet!!, status)
    }

    override suspend fun getDeviceANCMode() {
        sendDataEvent(FunctionEnum.ANC_MODEL_DEFAULT.commandGet!!)
    }

    override suspend fun setDeviceANCMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.ANC_MODEL_DEFAULT.commandSet!!, status)
    }

    override suspend fun getDevicePanoramicSoundEffectModel() {
        sendDataEvent(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandGet!!)
    }

    override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {
        sendDataEvent(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandSet!!, status)
    }

    override suspend fun getDeviceTouchDisable() {
        sendDataEvent(FunctionEnum.DISABLE_ALL_TOUCHES.commandGet!!)
    }

    override suspend fun setDeviceTouchDisable(status: ByteArray) {
        sendDataEvent(FunctionEnum.DISABLE_ALL_TOUCHES.commandSet!!, status)
    }

    /**
     * Sends commandSet with no payload, framed like any ordinary command.
     */
    override suspend fun resetDevice() {
        sendDataEvent(FunctionEnum.RESET.commandSet!!)
    }

    /**
     * isEq true puts the 0xEE byte one position earlier than for ordinary commands; see
     * sendDataEvent.
     */
    override suspend fun applyEqV1(eq: ByteArray) {
        sendDataEvent(FunctionEnum.APPLY_EQUALIZER_V1.commandSet!!, eq, true)
    }

    @Deprecated("use applyEqV3", ReplaceWith("applyEqV3()"))
    override suspend fun applyEqV2(eq: ByteArray) {
        sendDataEvent(FunctionEnum.APPLY_EQUALIZER_V2.commandSet!!, eq, true)
    }

    /**
     * [points] 是否移除了最前面的前导码和结尾的校验位，仅发送有效的字节数组数据
     */
    override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) {
        // Each point is sent as its own frame, in list order, carrying its index and the total
        // count; an empty list sends nothing.
        val codeCount = points.size
        val firmwareCode = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
        // The stored firmware code chooses the frame command: points go out under the V1 command
        // when useOldEqPact accepts the code, and under V2 otherwise.
        val useOld = BluetoothProductFirmwareEnum.useOldEqPact(firmwareCode)
        val commandSet = if (useOld) {FunctionEnum.APPLY_EQUALIZER_V1.commandSet!!} else {FunctionEnum.APPLY_EQUALIZER_V2.commandSet!!}
        points.forEachIndexed { index, eqPoint ->
            withContext(Dispatchers.IO) {
                val eqIndex = index
                val frequency = eqPoint.frequency
                val k = eqPoint.k
                // Gain is scaled by ten and truncated toward zero, so 3.5 gives 35 and -2.25 gives
                // -22; masterGain is passed on unscaled.
                val gain = eqPoint.gain.times(10).toInt()
                val bytes = payload(
                    k,
                    codeCount,
                    eqIndex,
                    gain,
                    frequency,
                    masterGain
                )
                sendDataEvent(commandSet, bytes, true)
            }
        }
    }

    /**
     * Sends command and payload bytes built by the caller through the same framing and retry, with
     * the ordinary, non-EQ placement.
     */
    override suspend fun sendCommonData(command: ByteArray, payload: ByteArray) {
        sendDataEvent(command, payload)
    }

    // 重置自定义按键
    override suspend fun resetCustomKey() {
        sendDataEvent(FunctionEnum.RESET_CUSTOMIZE_TOUCH.commandSet!!)
    }

    override suspend fun getCustomKey() {
        sendDataEvent(FunctionEnum.CUSTOM_KEY.commandGet!!)
    }

    // 设置自定义按键状态
    override suspend fun setCustomKey(customKeyStatus: ByteArray) {
        sendDataEvent(FunctionEnum.CUSTOM_KEY.commandSet!!, customKeyStatus)
    }

    override suspend fun getVoiceLang() {
        sendDataEvent(FunctionEnum.SWITCH_VOICE_PACKAGE.commandGet!!)
    }

    override suspend fun setVoiceLang(status: ByteArray) {
        sendDataEvent(FunctionEnum.SWITCH_VOICE_PACKAGE.commandSet!!, status)
    }

    override suspend fun getDeviceANCLevel() {
        sendDataEvent(FunctionEnum.ANC_LEVEL.commandGet!!)
    }


    override suspend fun setDeviceANCLevel(status: ByteArray) {
        sendDataEvent(FunctionEnum.ANC_LEVEL.commandSet!!, status)
    }

    /**
     * 发送字节，写入蓝牙，在主线程中执行
     */
    private suspend fun writeData(byteArray: ByteArray): Result<Unit> {
        // Main.immediate skips redispatch when the caller is already on the main thread. The read
        // follows the write in sequence, so each command's reply is read right after it is sent.
        return withContext(Dispatchers.Main.immediate) {
            // runCatching turns any exception from the write or the read into a failed Result, and
            // that failure drives the retry loop in sendDataEvent.
            runCatching {
                peripheral?.write(writeCharacteristic, byteArray)
                val value: ByteArray? = peripheral?.read(readCharacteristic)
                Timber.e("writeData 中 ble 指令：${byteArray.contentToString()}, 回复=${value?.contentToString()}")
                // The reply goes to checkValueParse like a notified packet, but without the
                // multiple-of-20 length check.
                value?.toList()?.checkValueParse()
                Unit
            }
        }
    }

    /**
     * 发送命令事件，支持错误的重试机制
     *
     * payload 默认为 null
     */
    suspend fun sendDataEvent(commBytearray: ByteArray, payload: ByteArray? = null, isEq: Boolean = false): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val build = payload(commBytearray, payload)
                val checkSum = checkSum(build.toList())
                // toMutableList is the same list as build, not a copy, so both insertions change
                // build, and the log line below prints the framed bytes.
                val toMutableList = build
                // Example: if checkSum returns 6 bytes, an EQ frame gets 0xEE inserted at index 5
                // and an ordinary frame at index 6, and both then append the last checksum byte.
                // The index comes from the checksum list's size, so build must hold at least that
                // many bytes or add throws IndexOutOfBoundsException.
                if (isEq) {
                    Timber.d("Acme处理：isEq $isEq")
                    // 需要倒数第二位放置消息头
                    toMutableList.add(
                        checkSum.size - 1,
                        0xEE.toByte()
                    )
                    // 最末尾是校验位
                    toMutableList.add(checkSum.last())
                } else {
                    toMutableList.add(
                        checkSum.size,
                        0xEE.toByte()
                    )
                    toMutableList.add(checkSum.last())
                }
                Timber.d("想要写的byteArray： $build")
                // 发送失败时重试
                for (i in 0..3) {
                    // 0..3 is inclusive, so there are up to four immediate attempts with no delay;
                    // the first success returns true, and false comes back only after all four
                    // fail.
                    Timber.d("发送第${i + 1}次,当次的byteArray=${toMutableList}")
                    val result = writeData(toMutableList.toByteArray())
                    if (result.isSuccess) {
                        return@withContext true
                    }
                }
                return@withContext false
            } catch (e: ClosedSendChannelException) {
                Timber.e("writeData 通道关闭异常")
                return@withContext true
            }
        }
    }
}
