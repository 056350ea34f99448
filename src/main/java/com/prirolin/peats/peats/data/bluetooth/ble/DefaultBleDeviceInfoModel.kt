/*
 * Drives one headset over BLE as a single shared object. connect scans for advertisements, saves
 * the found device to DataStoreManager, then starts coroutines that pass notifications from the
 * read characteristic to DataDecodeService and write whatever DataDecodeService emits on its
 * hex-byte flow. Each get or set method maps a FunctionEnum command to sendDataEvent, which frames
 * it with company id, product id, vendor id and payload before writeData sends it. All connection
 * state lives in this object's private fields, so connect must run before reconnect or any write
 * has a peripheral to use. A failed write disconnects and calls reconnect, which cancels both jobs
 * and connects again with the stored classic address.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import com.juul.kable.Characteristic
import com.juul.kable.Peripheral
import com.juul.kable.PlatformAdvertisement
import com.juul.kable.WriteType
import com.juul.kable.characteristicOf
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.EqPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

object DefaultBleDeviceInfoModel : IDeviceInfo {

    /**
     * Classic address given to connect; stored only after a peripheral was obtained, then reused
     * by reconnect and returned by disconnect.
     */
    private var _currClassicAddress: String? = null
    /**
     * Taken from the advertisement and set before the peripheral null check, so it can name a
     * device whose connection failed.
     */
    private var _currBleAddress: String? = null
    /**
     * Set only when finalize returns a non-null peripheral; every write and the notification
     * observer go through it.
     */
    private var _peripheral: Peripheral? = null
    val peripheral: Peripheral?
        get() = _peripheral
    private var _currCompanyId: String? = null
    private var _currProductId: String? = null
    private var _currVersion: String? = null
    private var _currRightBattery: String? = null
    private var _currBoxBattery: String? = null
    private var _currLeftBattery: String? = null
    /**
     * False when the advertisement reports the device as connectable, true when it reports it as
     * not connectable, null when the advertisement does not say.
     */
    private var needReconnect: Boolean? = null
    /**
     * Parent of the notification reader and the command writer; reconnect cancels it before
     * connecting again.
     */
    private var connectionJob: Job? = null
    /**
     * Status-checking job launched beside connectionJob; reconnect cancels it too.
     */
    private var commandMonitorJob: Job? = null
    /**
     * The three UUIDs differ only in their first group; outgoing frames use the write
     * characteristic and notifications are observed on the read one.
     */
    private const val UUID_SERVICE = "00001100-D102-11E1-9B23-00025B00A5A5"
    private const val UUID_CHARACTERISTIC_WRITE = "00001101-D102-11E1-9B23-00025B00A5A5"
    private const val UUID_CHARACTERISTIC_READ = "00001102-D102-11E1-9B23-00025B00A5A5"
    private var writeCharacteristic: Characteristic = characteristicOf(
        UUID_SERVICE,
        UUID_CHARACTERISTIC_WRITE
    )
    private var readCharacteristic: Characteristic = characteristicOf(
        UUID_SERVICE,
        UUID_CHARACTERISTIC_READ
    )

    /**
     * Read from DataStoreManager on each access, so a changed chip scheme affects the next frame
     * without a reconnect.
     */
    private val _isQualcomm: Boolean
        get() = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "") == "QUALCOMM"

    /**
     * Suspends inside coroutineScope, so it returns only after the scan coroutine and every job
     * launched from a discovered device, connectionJob and commandMonitorJob included, complete or
     * are cancelled.
     */
    override suspend fun connect(
        targetClassicAddress: String,
        onConnected: suspend (BluetoothDevice) -> Unit
    ) {
        coroutineScope {
            // Declared lateinit so the lambda is typed with a CoroutineScope receiver before the
            // scanner callback that calls it is built; that receiver becomes the parent of every
            // job the connection launches.
            lateinit var connectOnceWithDevice: suspend CoroutineScope.(PlatformAdvertisement) -> Unit

            // Runs once per discovered device; any exception inside, including the null-peripheral
            // case, is printed and swallowed, so connect does not fail because of one bad device.
            connectOnceWithDevice = { platformAdvertisement ->
                needReconnect = platformAdvertisement.isConnectable?.let { !it }
                try {
                    // May be null; the check comes only after the device details below are saved.
                    val p = finalize(scope = this, identifier = platformAdvertisement.address)
                    Timber.tag("bleChat-connect").d("connected")

                    val macAddress = platformAdvertisement.address
                    _currBleAddress = macAddress
                    macAddress.let { Timber.tag("macAddress").d(it) }
                    // Address, name and time are saved before the null check on p, so a failed
                    // attempt still overwrites the last-connected record.
                    DataStoreManager.save(
                        "SP_KEY_LAST_CONNECT_DEVICE_MAC_ADDRESS", value = macAddress
                    )

                    val deviceName = platformAdvertisement.name
                    deviceName.let { Timber.tag("deviceName").d(it) }
                    DataStoreManager.save(
                        "SP_KEY_LAST_CONNECT_DEVICE_NAME", value = deviceName
                    )
                    // last connect time
                    val now = System.currentTimeMillis()
                    DataStoreManager.save(
                        "SP_KEY_LAST_CONNECT_TIME", value = now.toString()
                    )

                    // A null p throws here before _peripheral or the classic address change, so
                    // earlier state is kept.
                    _peripheral = p ?: throw Exception("connect failed")
                    _currClassicAddress = targetClassicAddress
                    // Launches on the scan coroutine's scope, so the new jobs keep connect
                    // suspended.
                    startConnectBleDevice(platformAdvertisement, onConnected)
                } catch (e: Exception) {
                    println(e)
                }
            }

            // Its scope is passed to connectOnceWithDevice as this@launch, which makes it the
            // parent of all connection jobs.
            launch {
                val address = targetClassicAddress
                // onConsume answers whether the target classic address is among the scanned
                // devices; what the scanner does with that answer is up to BleDeviceScanner.
                BleDeviceScanner.discoverLiveDevices(
                    this,
                    onDiscover = { device ->
                        connectOnceWithDevice(this@launch, device)
                    },
                    onConsume = { devices ->
                        Timber.tag("bleChat-scan before").d("${devices.map { it.address }}")
                        devices.any { it.address == address }
                    }
                )
                // Logged once discoverLiveDevices returns.
                Timber.tag("bleChat-scan").d("scanning end")
            }
        }
    }

    /**
     * Requires _peripheral to be set: if it is null, connectionJob exits at once and onConnected
     * is never called.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun CoroutineScope.startConnectBleDevice(
        platformAdvertisement: PlatformAdvertisement,
        onConnected: suspend (BluetoothDevice) -> Unit
    ) {
        // Both collectors are launched as children, so this block reaches the onConnected step at
        // once instead of after they finish. A null default adapter skips the callback, and
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        connectionJob = launch {
            // Captured once, so a later change to _peripheral does not switch the device this job
            // observes.
            val peripheral = _peripheral ?: return@launch
            // forward notifications from the device to the decoder
            launch {
                // Runs until the notification flow ends or the job is cancelled; each value is
                // hex-logged and passed to DataDecodeService.read in arrival order.
                peripheral.observe(readCharacteristic)
                    .onStart { Timber.tag("started").d("read data from device") }
                    .onCompletion { Timber.tag("completed").d("finish read data from device") }
                    .onEach {
                        Timber.tag("hex").d(it.toHexString())
                        DataDecodeService.read(it)
                    }.collect()
            }
            // write every encoded command to the device
            launch {
                // Each emitted frame starts two separate coroutines, so queueRequestDeviceInfo and
                // writeData run concurrently, and writes from successive emissions are not awaited
                // one after another.
                DataDecodeService.getHexBytesFlow().onEach {
                    Timber.tag("byteArray ->").d(it.toHexString())
                    launch {
                        queueRequestDeviceInfo()
                    }
                    launch {
                        writeData(it)
                    }
                }.collect()
            }
            // hand the matching classic device to the caller
            _currClassicAddress?.let { address ->
                BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(address)?.let { onConnected(it) }
            }
        }

        // Runs on Dispatchers.IO. For each command the stack emits, a nonzero
        // DataDecodeService.result is logged and reset, so the next check starts from a zero
        // status.
        commandMonitorJob = launch(Dispatchers.IO) {
            QCommandStack.commandFlow().onEach {
                val result: UByte = DataDecodeService.result
                // The result is formatted as two hex digits: 0x00 gives "00" and counts as
                // handled, while 0x01 gives "01" and takes the error branch.
                if ("00" != result.toHexString()) {
                    println("${it.first} error received $result, handled by def")
                    DataDecodeService.resetResult() // reset current status
                } else {
                    println("current ${it.first} is handled")
                }
            }.collect()
        }
    }

    /**
     * Only asks the peripheral to disconnect; the fields and running jobs stay as they are, and
     * the returned address is the one reconnect will use.
     */
    override suspend fun disconnect(): String? {
        _peripheral?.disconnect()
        return _currClassicAddress
    }

    /**
     * Throws NullPointerException if no classic address was ever stored. The new connect keeps the
     * caller suspended for the whole new session, because connect waits on its jobs.
     */
    override suspend fun reconnect() {
        connectionJob?.cancel()
        commandMonitorJob?.cancel()
        connect(_currClassicAddress!!)
    }

    override suspend fun getDeviceFirmwareVersion() {
        Timber.d("getDeviceFirmwareVersion: ")
        // The !! throws NullPointerException when the FunctionEnum entry has no get command; the
        // same holds for every getter and setter below that uses !!.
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

    override suspend fun setDevice1To2Mode(status: ByteArray) {
        // A payload is present, so the long frame with product id and the default vendor id 0x00
        // 0x0A is built.
        sendDataEvent(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandSet!!, status)
    }

    override suspend fun getDevice1To2Mode() {
        sendDataEvent(FunctionEnum.DOUBLE_DEVICE_CONNECT.commandGet!!)
    }

    override suspend fun getDeviceMovieMode() {
        sendDataEvent(FunctionEnum.MOVIE_MODEL.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDeviceMovieMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.MOVIE_MODEL.commandSet!!, status)
    }

    override suspend fun getDynamicBass() {
        sendDataEvent(FunctionEnum.DYNAMIC_BASS.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDynamicBass(status: ByteArray) {
        sendDataEvent(FunctionEnum.DYNAMIC_BASS.commandSet!!, status)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getDeviceDynamicEqMode() {
        sendDataEvent(FunctionEnum.DYNAMIC_EQ_MODE.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDeviceDynamicEqMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.DYNAMIC_EQ_MODE.commandSet!!, status)
    }

    override suspend fun getDevicePromptVolumeLevel() {
        sendDataEvent(FunctionEnum.PROMPT_VOLUME_LEVEL.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDevicePromptVolumeLevel(status: ByteArray) {
        sendDataEvent(FunctionEnum.PROMPT_VOLUME_LEVEL.commandSet!!, status)
    }

    override suspend fun getDeviceLightStatus() {
        sendDataEvent(FunctionEnum.LIGHT_EFFECT_SWITCH.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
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

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDeviceGameMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.GAME_MODE.commandSet!!, status)
    }

    override suspend fun getDeviceANCMode() {
        sendDataEvent(FunctionEnum.ANC_MODEL_DEFAULT.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDeviceANCMode(status: ByteArray) {
        sendDataEvent(FunctionEnum.ANC_MODEL_DEFAULT.commandSet!!, status)
    }

    override suspend fun getDevicePanoramicSoundEffectModel() {
        sendDataEvent(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDevicePanoramicSoundEffectModel(status: ByteArray) {
        sendDataEvent(FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandSet!!, status)
    }

    override suspend fun getDeviceTouchDisable() {
        sendDataEvent(FunctionEnum.DISABLE_ALL_TOUCHES.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDeviceTouchDisable(status: ByteArray) {
        sendDataEvent(FunctionEnum.DISABLE_ALL_TOUCHES.commandSet!!, status)
    }

    override suspend fun resetDevice() {
        // With no payload the frame is only the length byte 0x02, the command and the company id.
        sendDataEvent(FunctionEnum.RESET.commandSet!!)
    }

    override suspend fun applyEqV1(eq: ByteArray) {
        // EQ frames use vendor id 0x00 0x1D instead of the default 0x00 0x0A.
        sendDataEvent(FunctionEnum.APPLY_EQUALIZER_V1.commandSet!!, eq, byteArrayOf(0x00, 0x1D))
    }

    @Deprecated("use applyEqV3", ReplaceWith("applyEqV3()"))
    override suspend fun applyEqV2(eq: ByteArray) {
        sendDataEvent(FunctionEnum.APPLY_EQUALIZER_V2.commandSet!!, eq, byteArrayOf(0x00, 0x1D))
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun applyEqV3(points: List<EqPoint>, masterGain: Double) {
        val total = points.size
        // The firmware code chooses both the command and the pack builder, so the two always
        // match.
        val useOldEqPact = BluetoothProductFirmwareEnum.useOldEqPact(
            DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
        )
        val command = if (useOldEqPact) {
            FunctionEnum.APPLY_EQUALIZER_V1.commandSet!!
        } else {
            FunctionEnum.APPLY_EQUALIZER_V2.commandSet!!
        }
        points.forEachIndexed { i, point ->
            withContext(Dispatchers.IO) {
                val pack = if (useOldEqPact) {
                    FunEnums.writeCustomEqualizerPack(
                        point,
                        i.toByte(),
                        total.toByte(),
                        masterGain
                    )
                } else {
                    // The V2 pack also takes the stored phone flag, with "UNKNOWN" used when none
                    // is saved.
                    FunEnums.writeCustomEqualizerPackV2(
                        point,
                        i.toByte(),
                        total.toByte(),
                        masterGain,
                        DataStoreManager.retrieve(SP_KEY_PHONE_FLAG, "UNKNOWN")
                    )
                }
                sendDataEvent(command, pack, byteArrayOf(0x00, 0x1D))
            }
        }
    }

    /**
     * Passes the caller's bytes straight through; since the payload is non-null, the long frame is
     * always built.
     */
    override suspend fun sendCommonData(command: ByteArray, payload: ByteArray, vId: ByteArray) {
        sendDataEvent(command, payload, vId)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun resetCustomKey() {
        sendDataEvent(FunctionEnum.RESET_CUSTOMIZE_TOUCH.commandSet!!)
    }

    override suspend fun getCustomKey() {
        sendDataEvent(FunctionEnum.CUSTOM_KEY.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setCustomKey(customKeyStatus: ByteArray) {
        sendDataEvent(FunctionEnum.CUSTOM_KEY.commandSet!!, customKeyStatus)
    }

    override suspend fun getVoiceLang() {
        sendDataEvent(FunctionEnum.SWITCH_VOICE_PACKAGE.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setVoiceLang(status: ByteArray) {
        sendDataEvent(FunctionEnum.SWITCH_VOICE_PACKAGE.commandSet!!, status)
    }

    override suspend fun getDeviceANCLevel() {
        // Uses ?.let, so a missing get command is skipped silently instead of throwing, unlike the
        // methods that use !!.
        FunctionEnum.ANC_LEVEL.commandGet?.let { sendDataEvent(it) }
    }

    override suspend fun getDeviceTransparentLevel() {
        FunctionEnum.TRANSPARENT_LEVEL.commandGet?.let { sendDataEvent(it) }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setDeviceANCLevel(status: ByteArray) {
        sendDataEvent(FunctionEnum.ANC_LEVEL.commandSet!!, status)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setLeftBeepStatus(status: ByteArray) {
        FunctionEnum.FIND_HEADPHONES_LEFT.commandSet?.let { sendDataEvent(it, status) }
    }

    override suspend fun getLeftBeepStatus() {
        FunctionEnum.FIND_HEADPHONES_LEFT.commandGet?.let { sendDataEvent(it) }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setRightBeepStatus(status: ByteArray) {
        FunctionEnum.FIND_HEADPHONES_RIGHT.commandSet?.let { sendDataEvent(it, status) }
    }

    override suspend fun getRightBeepStatus() {
        FunctionEnum.FIND_HEADPHONES_RIGHT.commandGet?.let { sendDataEvent(it) }
    }

    override suspend fun getWaterDrainFunction() {
        sendDataEvent(FunctionEnum.WATER_DRAIN_FUNCTION.commandGet!!)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun setWaterDrainFunction(status: ByteArray) {
        sendDataEvent(FunctionEnum.WATER_DRAIN_FUNCTION.commandSet!!, status)
    }

    override suspend fun getFallDetection() {
        sendDataEvent(FunctionEnum.FALL_DETECTION.commandGet!!)
    }

    override suspend fun setFallDetection(status: ByteArray) {
        sendDataEvent(FunctionEnum.FALL_DETECTION.commandSet!!, status)
    }

    override suspend fun getPersonalizedVolumeSwitch() {
        sendDataEvent(FunctionEnum.PERSONALIZED_VOLUME_SWITCH.commandGet!!)
    }

    override suspend fun setPersonalizedVolumeSwitch(status: ByteArray) {
        sendDataEvent(FunctionEnum.PERSONALIZED_VOLUME_SWITCH.commandSet!!, status)
    }

    override suspend fun getAdaptiveVolume() {
        sendDataEvent(FunctionEnum.ADAPTIVE_VOLUME.commandGet!!)
    }

    override suspend fun setAdaptiveVolume(status: ByteArray) {
        sendDataEvent(FunctionEnum.ADAPTIVE_VOLUME.commandSet!!, status)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getDolbySoundEffect() {
        sendDataEvent(FunctionEnum.DOLBY_SOUND_EFFECT.commandGet!!)
    }

    override suspend fun setDolbySoundEffect(status: ByteArray) {
        sendDataEvent(FunctionEnum.DOLBY_SOUND_EFFECT.commandSet!!, status)
    }

    override suspend fun setDolbySoundEffectMode(mode: ByteArray) {
        // The command bytes are given directly instead of coming from FunctionEnum; the rest of
        // the frame is built as for any setter.
        sendDataEvent(byteArrayOf(0x03, 0x54), mode)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getSpaceSoundEffect() {
        sendDataEvent(FunctionEnum.SPACE_SOUND_EFFECT.commandGet!!)
    }

    override suspend fun setSpaceSoundEffect(status: ByteArray) {
        sendDataEvent(FunctionEnum.SPACE_SOUND_EFFECT.commandSet!!, status)
    }

    override suspend fun setSpaceSoundEffectMode(mode: ByteArray) {
        sendDataEvent(byteArrayOf(0x03, 0x59), mode)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getLeftEarVolume() {
        sendDataEvent(FunctionEnum.LEFT_EAR_MEDIA_VOLUME_CHANGE.commandGet!!)
    }

    override suspend fun setLeftEarVolume(volume: ByteArray) {
        sendDataEvent(FunctionEnum.LEFT_EAR_MEDIA_VOLUME_CHANGE.commandSet!!, volume)
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getRightEarVolume() {
        sendDataEvent(FunctionEnum.RIGHT_EAR_MEDIA_VOLUME_CHANGE.commandGet!!)
    }

    override suspend fun setRightEarVolume(volume: ByteArray) {
        sendDataEvent(FunctionEnum.RIGHT_EAR_MEDIA_VOLUME_CHANGE.commandSet!!, volume)
    }

    /**
     * This and the following overrides have empty bodies, so calling them sends nothing to the
     * device.
     */
    override suspend fun getLdac() {
        // TODO not support now
    }

    override suspend fun setLdac(ldacStatus: ByteArray) {
        // TODO not support now
    }

    override suspend fun getLeAudio() {
        // TODO not support now
    }

    override suspend fun setLeAudio(leAudioStatus: ByteArray) {
        // TODO not support now
    }

    override suspend fun setSupportedDolbyStatus(isSupport: ByteArray) {
        // TODO not support now
    }

    override suspend fun setFitTest(active: ByteArray) {
        // TODO not support now
    }

    override suspend fun getAncEnvAdaptSwitchState() {
        // TODO not support now
    }

    override suspend fun setAncEnvAdaptSwitchState(status: ByteArray) {
        // TODO not support now
    }

    /**
     * If _peripheral is null, the safe call skips the write and runCatching still reports success,
     * printed as "received null".
     */
    private suspend fun writeData(byteArray: ByteArray) {
        withContext(Dispatchers.Default) {
            // WithResponse makes the call suspend until the device acknowledges the write, and
            // sendDataEvent relies on that wait.
            runCatching { _peripheral?.write(writeCharacteristic, byteArray, WriteType.WithResponse) }
                .let {
                    // Recovery runs in a new CoroutineScope outside the caller's coroutine tree,
                    // so cancelling the caller does not stop the disconnect and reconnect.
                    val onFailure: (Throwable) -> Unit = { e ->
                        e.message?.let { Timber.tag("write").d(it) }
                        CoroutineScope(Dispatchers.IO).launch {
                            _peripheral?.disconnect()
                            reconnect()
                        }
                    }
                    // Both fold branches return Unit, so resultFold always prints as Unit.
                    val resultFold = it.fold(
                        onSuccess = { println("received $it") },
                        onFailure = onFailure
                    )
                    println("resultFold: $resultFold")
                }
        }
    }

    /**
     * Builds one frame, checks the command replay cache, then writes the frame. It returns true
     * only when a cached command matches this one while DataDecodeService.result is zero.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun sendDataEvent(
        commBytearray: ByteArray,
        payload: ByteArray? = null,
        vId: ByteArray = byteArrayOf(0x00, 0x0A)
    ): Boolean = withContext(Dispatchers.IO) {
        val currCompanyId =
            when {
                // A stored company id takes precedence; otherwise the chip scheme decides, and
                // both remaining branches fall back to the default id.
                _currCompanyId != null -> _currCompanyId // first priority
                _isQualcomm -> CompanyIdEnum.QUALCOMM.ID
                _currCompanyId == null && !_isQualcomm -> CompanyIdEnum.DEFAULT.ID
                else -> CompanyIdEnum.DEFAULT.ID
            }
        // Only the first byte converted from the product id hex string is sent.
        val currProductId = _currProductId ?: CompanyIdEnum.PRODUCT_ID_ENUM.DEFAULT.productId
        var resultCode = false
        /* command
         * [len, command, company id, product id, vendor id, payload]
         */
        val byteSum: MutableList<Byte> = ArrayList()

        // Payload length as one byte; sizes above 255 wrap, so 300 gives 0x2C. Without a payload
        // the fixed value 0x02 is used.
        byteSum.add(payload?.size?.toByte() ?: 0x02) // len

        // With a two-byte command, a company id that converts to two bytes, a one-byte payload and
        // the default vId, the frame is [0x01, c0, c1, id0, id1, prod0, 0x00, 0x0A, p0].
        payload?.let {
            byteSum.addAll(commBytearray.toList())
            byteSum.addAll(currCompanyId?.hexStringToByteArray()?.toList() ?: byteArrayOf().toList()) // companyId LSB format
            byteSum.addAll(byteArrayOf(currProductId.hexStringToByteArray()[0]).toList()) // productId
            byteSum.addAll(vId.toList())
            byteSum.addAll(it.toList()) // payload
        }

        // Short frame: the product id and vendor id are left out.
        payload ?: let {
            byteSum.addAll(commBytearray.toList())
            byteSum.addAll(currCompanyId?.hexStringToByteArray()?.toList() ?: byteArrayOf().toList()) // companyId LSB format
        }

        // Reads what the command stack replayed before this frame is written, so a match reflects
        // an earlier exchange and not the reply to this write.
        QCommandStack.commandFlow().replayCache.forEach {
            val result: UByte = DataDecodeService.result
            // A single-byte command is padded with 0x00 before comparing; for example, 0x05 is
            // matched against "0500".
            val savedHexCommand = if (commBytearray.size == 1) commBytearray + 0x00.toByte() else commBytearray
            if ("00" != result.toHexString()) {
                println("command not received $result")
            } else if (it.first.toHexString() == savedHexCommand.toHexString()) {
                println("current command is ${it.first}")
                resultCode = true
                // TODO need extract this
                QCommandStack.commandFlow().resetReplayCache()
            }
        }

        // The frame goes to hex and is turned back into bytes by commandToBytes. A null result
        // there skips the write, and resultCode is returned anyway.
        val command = byteSum.toHexString()
        println("command: $command")

        // The write runs as a child coroutine, so withContext returns only after writeData has
        // finished. A disconnect and reconnect after a failed write run separately and are not awaited.
        launch {
            println("sending...")
            commandToBytes(command)?.let { commByte -> writeData(commByte) }
        }

        return@withContext resultCode
    }
}
