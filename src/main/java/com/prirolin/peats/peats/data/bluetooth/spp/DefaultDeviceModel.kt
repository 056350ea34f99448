/*
 * Manages a Bluetooth SPP serial link to a headset as a single object. It connects only when the
 * adapter is on and the device is already connected at system level. It records the connected
 * device, and after a successful link it routes every received byte array to handleData. Each
 * get/set method takes a command's byte array from FunctionEnum and passes it to sendDataEvent,
 * which frames it with generatePeatsPacket, writes it through the shared BluetoothSpp instance and
 * waits 50 ms. Connection state is shared through BtConnectStatusModel events and
 * _currBluetoothDevice, which the connect callbacks set and clear.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import android.bluetooth.BluetoothDevice
import androidx.annotation.VisibleForTesting
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ktx.authorizedAddress
import com.prirolin.peats.peats.ktx.authorizedName
import com.prirolin.peats.peats.ktx.saveDeviceInfo
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.bluetoothAdapter
import com.prirolin.peats.peats.util.checkDeviceConnectStateByMac
import com.prirolin.peats.peats.util.coroutineScope
import com.prirolin.peats.peats.util.eqPointToByteArray
import com.prirolin.peats.peats.util.generatePeatsPacket
import com.prirolin.peats.peats.util.handleData
import com.prirolin.wuqispp.BluetoothSpp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Peats Spp
 */
object DefaultDeviceModel : IDeviceInfo {

    // 保存当前连接的设备
    private var _currBluetoothDevice: BluetoothDevice? = null
    /**
     * Read-only view of the device set in onConnected and set back to null in onNotConnected and
     * onConnectFail; disconnect itself does not touch it.
     */
    val currBluetoothDevice
        get() = _currBluetoothDevice

    /**
     * The standard Serial Port Profile UUID, passed as both arguments of setUUID before every
     * connection attempt.
     */
    private const val SPP_DATA_UUID = "00001101-0000-1000-8000-00805F9B34FB"

    /**
     * One shared library instance carries every connection, disconnection and write made by this
     * object.
     */
    @VisibleForTesting
    internal val spp = BluetoothSpp.getInstance()

    /**
     * Runs on first access to DefaultDeviceModel, so BaseApplication.application must already be
     * set by then.
     */
    init {
        spp.initSpp(BaseApplication.application)
    }

    // 解析返回的数据
    @VisibleForTesting
    internal val acceptCallBack = object : BluetoothSpp.AcceptCallBack {
        // Each received chunk is handed as-is to the handleData extension; no buffering or framing
        // happens here.
        override fun onAccept(data: ByteArray) {
            data.handleData()
        }
    }

    /// 连接 SPP 服务

    override suspend fun connect(
        targetAddress: String,
        onConnected: suspend (device: BluetoothDevice?) -> Unit
    ) = withContext(Dispatchers.IO) {
        Timber.d("connect:--- 开始连接:$SPP_DATA_UUID ----- $targetAddress")
        // Each of the two guards emits its own status event and returns without connecting, so
        // onConnected is not called in either case.
        if (bluetoothAdapter.isEnabled.not()) {
            Timber.d("蓝牙未打开")
            BtConnectStatusModel.sendBluetoothOffEvent()
            return@withContext
        }

        // An SPP link is attempted only for a MAC the system already reports as connected; the
        // event carries an empty name and just the address.
        if (!checkDeviceConnectStateByMac(targetAddress)) {
            Timber.d("[$targetAddress] 未连接系统蓝牙,请先连接系统")
            BtConnectStatusModel.sendSystemDisconnectedEvent("", targetAddress)
            return@withContext
        }

        // 已连接系统蓝牙,直接连接 SPP
        connectDeviceByAddress(targetAddress) {
            // SPP 服务连接成功...
            Timber.d("connect:--- 连接成功:$SPP_DATA_UUID -----")
            // The receive callback is registered only after a successful link, and before the
            // caller's onConnected runs, so the caller can send commands and get parsed replies.
            spp.setAcceptCallBack(acceptCallBack)

            onConnected(it)
        }
    }


    /**
     * Drops any existing app-level connection, waits, sets the UUID and starts the connect; the
     * outcome is reported through the ConnectCallBack methods, not through a return value.
     */
    @VisibleForTesting
    internal suspend fun connectDeviceByAddress(
        mac: String,
        onConnectedSuccessCallBack: suspend (device: BluetoothDevice?) -> Unit
    ) = withContext(Dispatchers.IO) {
        Timber.d("根据 Mac address 连接蓝牙 SPP 服务: mac=$mac , 当前状态： ${BtConnectStatusModel.state.value}")
        // 先断开之前连接的 SPP 服务
        if (BtConnectStatusModel.state.value.appConnected) {
            Timber.d("当前设备已连接，正在进行断开操作")
            disconnect()
        }
        // This fixed 2000 ms wait applies even when there was no earlier connection to drop.
        delay(2000L)
        Timber.d("connect:--- 连接开始:$SPP_DATA_UUID -----")
        spp.setUUID(SPP_DATA_UUID, SPP_DATA_UUID)
        spp.connectDevice(mac, object : BluetoothSpp.ConnectCallBack {
            override fun onStartConnected(bluetoothDevice: BluetoothDevice?) {
                Timber.i("开始连接: (onStartConnected)${bluetoothDevice?.authorizedName}[${bluetoothDevice?.authorizedAddress}]")
            }

            override fun onConnected(bluetoothDevice: BluetoothDevice?) {
                Timber.i("连接成功(onConnected)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
                // Launched on coroutineScope so the library callback returns at once; the order is
                // status event, saved device info, stored current device, then the caller's
                // callback.
                coroutineScope.launch {
                    BtConnectStatusModel.sendAppConnectedEvent(
                        bluetoothDevice?.authorizedName,
                        bluetoothDevice?.address
                    )
                    // 保存设备信息
                    bluetoothDevice?.saveDeviceInfo()

                    _currBluetoothDevice = bluetoothDevice
                    onConnectedSuccessCallBack(bluetoothDevice)
                }
            }

            override fun onConnecting(bluetoothDevice: BluetoothDevice?) {
                Timber.i("连接中(onConnecting)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
            }

            override fun onNotConnected(bluetoothDevice: BluetoothDevice?) {
                Timber.i("断开连接(onNotConnected)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
                // runBlocking holds the callback thread until the disconnect event is sent, and
                // only then clears the stored device.
                runBlocking {
                    BtConnectStatusModel.sendAppDisconnectedEvent(
                        bluetoothDevice?.authorizedName,
                        bluetoothDevice?.address
                    )
                }
                _currBluetoothDevice = null
            }

            override fun onConnectFail(bluetoothDevice: BluetoothDevice?) {
                Timber.w("连接失败(onConnectFail)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
                // The status event gets a failure suffix on the name; if authorizedName is null,
                // Kotlin's nullable plus produces the text "null(连接失败)".
                runBlocking {
                    BtConnectStatusModel.sendAppDisconnectedEvent(
                        bluetoothDevice?.authorizedName + "(连接失败)",
                        bluetoothDevice?.address
                    )
                }
                _currBluetoothDevice = null
            }
        })
    }

    // 断开 SPP 连接
    override suspend fun disconnect() = withContext(Dispatchers.IO) {
        // also returns the address read before disConnect, so that address (or null) is the result
        // of disconnect.
        spp.currBluetoothDevice?.authorizedAddress.also {
            spp.disConnect()
        }
    }

    // region 发送指令 + 获取回复的信息 设置·校验

    /// 设备固件信息获取
    override suspend fun getDeviceFirmwareVersion() {
        Timber.d("getDeviceFirmwareVersion: ")
        // Each accessor uses !! on the command, so an enum entry without a get or set command
        // throws NullPointerException at this call.
        sendDataEvent(FunctionEnum.VERSION_GET.commandGet!!)
    }

    /// 设备电量左获取
    override suspend fun getDeviceLeftBattery() {
        sendDataEvent(FunctionEnum.BATTERY_LEFT_GET.commandGet!!)
    }

    /// 设备电量右获取
    override suspend fun getDeviceRightBattery() {
        sendDataEvent(FunctionEnum.BATTERY_RIGHT_GET.commandGet!!)

    }

    /// 设备电量盒子获取
    override suspend fun getDeviceBoxBattery() {
        sendDataEvent(FunctionEnum.BATTERY_BOX_GET.commandGet!!)
    }

    // 1对2设置
    override suspend fun setDevice1To2Mode(status: ByteArray) {
        // Set methods pass status as the payload; get methods pass none, and sendDataEvent uses
        // that difference to pick the lookup used for the log name.
        sendDataEvent(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandSet!!, status)
    }

    // 1对2获取
    override suspend fun getDevice1To2Mode() {
        sendDataEvent(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandGet!!)
    }

    /// 设备模式获取 -- 电影模式
    override suspend fun getDeviceMovieMode() {
        sendDataEvent(FunctionEnum.MOVIE_MODEL.commandGet!!)
    }

    /// 设备模式设置 -- 电影模式
    override suspend fun setDeviceMovieMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.MOVIE_MODEL.commandSet!!, status)
    }

    /// 设备模式获取 -- 动态均衡模式
    override suspend fun getDeviceDynamicEqMode() {
        sendDataEvent(FunctionEnum.DYNAMIC_EQ_MODE.commandGet!!)
    }

    /// 设备模式设置 -- 动态均衡模式
    override suspend fun setDeviceDynamicEqMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.DYNAMIC_EQ_MODE.commandSet!!, status)
    }

    /// 设备模式获取 -- 提示音量模式
    override suspend fun getDevicePromptVolumeLevel() {
        sendDataEvent(FunctionEnum.PROMPT_VOLUME_LEVEL.commandGet!!)
    }

    /// 设备模式设置 -- 提示音量模式
    override suspend fun setDevicePromptVolumeLevel(status: ByteArray) {
        sendDataEvent(FunctionEnum.PROMPT_VOLUME_LEVEL.commandSet!!, status)
    }

    /// 设备模式获取 -- 灯光特效模式
    override suspend fun getDeviceLightStatus() {
        sendDataEvent(FunctionEnum.LIGHT_EFFECT_SWITCH.commandGet!!)
    }

    /// 设备模式设置 -- 灯光特效模式
    override suspend fun setLightStatus(status: ByteArray) {
        sendDataEvent(FunctionEnum.LIGHT_EFFECT_SWITCH.commandSet!!, status)
    }

    /// 设备模式获取 -- 入耳检测
    override suspend fun getDeviceInEarDetection() {
        sendDataEvent(FunctionEnum.IN_EAR_DETECTION.commandGet!!)
    }

    /// 设备模式设置 -- 入耳检测
    override suspend fun setDeviceInEarDetection(status: ByteArray) {
        sendDataEvent(FunctionEnum.IN_EAR_DETECTION.commandSet!!, status)
    }

    /// 设备模式获取 -- 游戏模式
    override suspend fun getDeviceGameMode() {
        sendDataEvent(FunctionEnum.GAME_MODE.commandGet!!)
    }

    /// 设备模式设置 -- 游戏模式
    override suspend fun setDeviceGameMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.GAME_MODE.commandSet!!, status)
    }

    /// 设备模式获取 -- ANC 降噪模式
    override suspend fun getDeviceANCMode() {
        sendDataEvent(FunctionEnum.ANC_MODEL_DEFAULT.commandGet!!)
    }

    /// 设备模式设置 -- ANC 降噪模式
    override suspend fun setDeviceANCMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.ANC_MODEL_DEFAULT.commandSet!!, status)
    }

    /// 设备模式获取 -- 全景音效模式
    override suspend fun getDevicePanoramicSoundEffectModel() {
        sendDataEvent(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandGet!!)
    }

    /// 设备模式设置 -- 全景音效模式
    override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {
        sendDataEvent(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandSet!!, status)
    }

    /// 设备模式获取 -- 触摸禁用模式
    override suspend fun getDeviceTouchDisable() {
        sendDataEvent(FunctionEnum.DISABLE_ALL_TOUCHES.commandGet!!)
    }

    /// 设备模式设置 -- 触摸禁用模式
    override suspend fun setDeviceTouchDisable(status: ByteArray) {
        sendDataEvent(FunctionEnum.DISABLE_ALL_TOUCHES.commandSet!!, status)
    }

    /// 设备功能重置 -- 恢复出厂设置
    override suspend fun resetDevice() {
        // Uses the set command but sends no payload, so sendDataEvent resolves its log name
        // through getFunctionByByteArrayGet.
        sendDataEvent(FunctionEnum.RESET.commandSet!!)
    }

    /// 设置设备音效模式 -- 均衡器 v1
    override suspend fun applyEqV1(eq: ByteArray) {
        // isEq = true makes sendDataEvent use the 0x00,0x1D header instead of 0x00,0x0A.
        sendDataEvent(FunctionEnum.APPLY_EQUALIZER_V1.commandSet!!, eq, true)
    }

    /// 设置设备音效模式 -- 均衡器 v2
    @Deprecated("use applyEqV3", ReplaceWith("applyEqV3()"))
    override suspend fun applyEqV2(eq: ByteArray) {
        sendDataEvent(FunctionEnum.APPLY_EQUALIZER_V2.commandSet!!, eq, true)
    }

    /// 设置设备音效模式 -- 均衡器 v3
    override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) {
        // Every band packet carries the total band count taken from the list size, so all packets
        // in one call agree on it.
        val totalBands = points.size
        val firmwareCode =
            DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")

        // 根据固件代码选择适当的设置命令
        val useOldEqFirmware = BluetoothProductFirmwareEnum.useOldEqPact(firmwareCode)

        // Firmware using the old EQ protocol gets the V1 command with isNoNeedToConvert = true;
        // all other firmware gets the V2 command with conversion.
        val setEqCommand = if (useOldEqFirmware) {
            FunctionEnum.APPLY_EQUALIZER_V1.commandSet!!
        } else {
            FunctionEnum.APPLY_EQUALIZER_V2.commandSet!!
        }

        // 应用每个频段的均衡器设置
        points.forEachIndexed { index, point ->
            withContext(Dispatchers.IO) {
                Timber.d("应用曲线：${point.freq}Hz, ${point.gain}dB, ${point.q}")

                val eqByteArray = eqPointToByteArray(
                    totalBands = totalBands,
                    masterGain = masterGain,
                    index = index + 1,
                    eqPoint = point,
                    isNoNeedToConvert = useOldEqFirmware
                )
                sendDataEvent(setEqCommand, eqByteArray, true)
            }
        }
    }


    /// 发送通用数据到 SPP 服务
    override suspend fun sendCommonData(command: ByteArray, payload: ByteArray) {
        // The payload is never null here, so the log name is always looked up among set commands,
        // even for a get command.
        sendDataEvent(command, payload)
    }

    /// 重置自定义按键
    override suspend fun resetCustomKey() {
        sendDataEvent(FunctionEnum.RESET_CUSTOMIZE_TOUCH.commandSet!!)

    }

    /**
     * Custom key, voice package and ANC level follow the same pattern: commandGet with no payload,
     * commandSet with the caller's bytes.
     */
    override suspend fun getCustomKey() {
        sendDataEvent(FunctionEnum.CUSTOM_KEY.commandGet!!)
    }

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
    // endregion


    // region 事件 => 发送数据

    /**
     * @param isEq 是否是发送均衡器数据
     */
    @VisibleForTesting
    internal suspend fun sendDataEvent(
        commBytearray: ByteArray,
        payload: ByteArray? = null,
        isEq: Boolean = false
    ) = withContext(Dispatchers.IO) {

        Timber.d("sendDataEvent:payload= ${payload?.toHex()}")

        // The packet is built from the command, the optional payload and a two-byte header chosen
        // by isEq.
        val byteArray = generatePeatsPacket(
            command = commBytearray,
            data = payload,
            fixedHeader = if (isEq) {
                byteArrayOf(0x00, 0x1D)
            } else {
                byteArrayOf(0x00, 0x0A)
            }
        )

        Timber.d("sendDataEvent:byteArray= ${byteArray.toHex()}")

        // The write result is kept for logging and returned; the 50 ms pause after every write
        // keeps consecutive commands, such as EQ bands, from being written back to back.
        val writeFlag = spp.write(byteArray)
        delay(50)

        // A null payload means a get lookup and any payload means a set lookup; this is why
        // resetDevice, which has no payload, is looked up as a get.
        val funcEnum = if (payload == null) {
            FunctionEnum.getFunctionByByteArrayGet(commBytearray)
        } else {
            FunctionEnum.getFunctionByByteArraySet(commBytearray)
        }

        // displayName is resolved as a string resource through the application context only for
        // this log line.
        Timber.i("写入数据(${BaseApplication.appContext.getString(funcEnum.displayName)}): ${byteArray.toHex(true)}  ->  $writeFlag")

        // The write flag becomes the withContext result and so the return value of sendDataEvent,
        // though the callers in this object do not use it.
        writeFlag
    }

    @Deprecated("似乎存在问题，解决后再使用")
    private val writeTokenChannel = Channel<Unit>(capacity = 1)
    // endregion


}
