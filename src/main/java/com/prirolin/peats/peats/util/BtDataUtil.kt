/*
 * Frames outgoing commands as byte packets and decodes incoming earbud replies into
 * FunctionStatusEvent posts. generatePeatsPacket writes the header fields in a fixed order (sof,
 * version, flags, one length byte, vendorId, command) and then the payload. buildPacket reads a
 * received frame back using the same offsets and treats everything from offset 8 on as payload.
 * handleData either forwards raw bytes in debug mode or parses the frame and matches the command's
 * hex string against FunctionEnum reply commands. Each branch decodes its payload and posts the
 * matching event through coroutineScope. The battery branches share lastBatteryLeft, so the
 * right-ear value posted depends on the most recent left reply.
 */
package com.prirolin.peats.peats.util

import com.blankj.utilcode.util.LogUtils
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.PeatsPacket
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.repository.earbudfit.QccEarbudFitRepositoryImpl
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.ktx.toHex
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the left-ear value from the most recent left battery reply that was not rejected by its
 * error code. It starts at 100 until the first such reply arrives, and the right-ear branch
 * compares against it.
 */
var lastBatteryLeft = 100
/**
 * Written with the unadjusted right-ear reading on each accepted right battery reply; nothing in
 * this file reads it.
 */
var lastBatteryRight = 100


/**
 * 生成发送数据的封包格式
 *
 * @param payload 待发送的数据
 */
fun generatePeatsPacket(
    command: ByteArray,
    payload: ByteArray? = null,
    sof: ByteArray = byteArrayOf(0xFF.toByte()),
    vendorId: ByteArray = byteArrayOf(0x00, 0x0A),
    flags: ByteArray = byteArrayOf(0x00),
    version: ByteArray = byteArrayOf(0x04)
): ByteArray {
    // The length field is the payload size cut to one byte by toByte, which keeps only the low 8
    // bits. A 300-byte payload would be labelled 44 while all 300 bytes are still written.
    val byteSize = payload?.size ?: 0
    val byteArray = byteArrayOf(byteSize.toByte())
    // With the default fields, a 2-byte command and no payload this is 1+1+1+1+2+2+0 = 8 bytes.
    // capacity0 adds the same fields using byteArray.size, which is always 1, and only feeds the
    // log line.
    val capacity = sof.size + version.size + flags.size + 1 + vendorId.size + command.size + byteSize
    val capacity0 =
        sof.size + version.size + flags.size + byteArray.size + vendorId.size + command.size + byteSize
    Timber.d(
        "capacity0=$capacity0, capacity=$capacity  -- " +
                "size: sof=${sof.size},version=${version.size}, flage=${flags.size} + lenght=${1} + vendorId=${vendorId.size} + command=${command.size} + payload=$byteSize"
    )
    // The buffer is sized exactly to the frame, so array() returns the finished packet with no
    // trailing bytes; any put beyond this size would throw BufferOverflowException.
    val buffer = ByteBuffer.allocate(capacity)
    buffer.apply {
        // This write order must match the fixed offsets buildPacket uses when reading replies.
        put(sof)
        put(version)
        put(flags)
        put(byteArray) // payload length
        put(vendorId)
        put(command)
        if (payload != null) {
            put(payload)
        }
    }
    Timber.v("> raw: sof=${sof.toHex()}")
    Timber.v("> raw: version=${version.toHex()}")
    Timber.v("> raw: flags=${flags.toHex()}")
    Timber.v("> raw: length=${byteArray.toHex()}")
    Timber.v("> raw: vendorId=${vendorId.toHex()}")
    Timber.v("> raw: command=${command.toHex()}")
    Timber.v("> raw: payload=${payload?.toHex()}")
    return buffer.array()
}

/**
 * Slices a frame at fixed offsets, assuming a 1-byte sof, version, flags and length, then a 2-byte
 * vendorId and a 2-byte command. For example, FF 04 00 01 00 0A 83 63 05 gives command 83 63 and
 * payload [05]. The length byte is stored but never checked against the payload size. A frame
 * shorter than 8 bytes makes copyOfRange throw.
 */
fun buildPacket(byteArray: ByteArray): PeatsPacket {
    Timber.v("buildPacket: ${byteArray.toHex(true)}")
    return PeatsPacket().apply {
        sof = byteArray.copyOfRange(0, 1)
        version = byteArray.copyOfRange(1, 2)
        flags = byteArray.copyOfRange(2, 3)
        length = byteArray.copyOfRange(3, 4)
        vendorId = byteArray.copyOfRange(4, 6)
        command = byteArray.copyOfRange(6, 8)
        payload = byteArray.copyOfRange(8, byteArray.size)
    }
}

fun handleData(rawData: ByteArray) {
    // When the DEBUG_MODEL flag is stored as true, every frame is posted unparsed as OnRawData and
    // no command handling runs.
    if (DataStoreManager.retrieve("DEBUG_MODEL", false)) {
        //debug测试模式
        coroutineScope.launch {
            EventBus.postEvent(FunctionStatusEvent.OnRawData(rawData))
        }
        return
    }
    val logTag = "ReceiveDataUtil handleData: raw:${rawData}"
    System.arraycopy(rawData, 0, rawData, 0, rawData.size)

    // runCatching turns the exception from a too-short frame into a logged error and an early
    // return. Exceptions thrown later, inside the branches, are not caught here.
    val result = runCatching { buildPacket(rawData) }

    result.exceptionOrNull()?.let {
        Timber.e(it)
    }
    val packet = result.getOrNull() ?: run {
        Timber.e("Invalid packet")
        return
    }

    val payloadRaw = packet.payload

    // errorCode and commandErrorStatus come only from payloads of exactly 2 bytes; any other
    // length gives 0 for both. So payload [00 01] turns a toggle branch on, while a 3-byte payload
    // always reports it as off.
    val errorCode = if (payloadRaw.size == 2) payloadRaw[0] else 0.toByte()
    val commandErrorStatus = if (payloadRaw.size == 2) payloadRaw[1] else 0.toByte()
    val packetCmdHexString = packet.command.toHex()


    // Battery replies are logged at verbose level and all other frames at info level.
    if (packet.command.contentEquals(FunctionEnum.BATTERY_LEFT_GET.commandGetResult)
        || packet.command.contentEquals(FunctionEnum.BATTERY_RIGHT_GET.commandGetResult)
    ) {
        Timber.v("读取数据：[${rawData.toHex(true)}]")
    } else {
        Timber.i("读取数据：[${rawData.toHex(true)}]")
    }

    // Branch conditions are evaluated top to bottom. Each one applies !! to a FunctionEnum
    // commandGetResult, so a null value in any branch reached before the match throws out of
    // handleData.
    when (packetCmdHexString) {
        FunctionEnum.VERSION_GET.commandGetResult!!.toHex() -> {  //获取版本号
            Timber.d("版本 rawData： ${rawData.toHex(true)}")
            // Reading payload[0] throws on an empty payload, and this is outside the runCatching
            // around buildPacket.
            val isHasPrefix = packet.payload[0] == 0.toByte()
            val newSize = payloadRaw.size - 1
            val newArray = ByteArray(newSize)
            for (i in 0 until newSize) {
                newArray[i] = 0.toByte()
            }
            // A leading 0 byte is dropped before decoding; any other first byte keeps the whole
            // payload as text.
            val byteArray = if (isHasPrefix) {//首字节为0时去掉前缀
                System.arraycopy(payloadRaw, 1, newArray, 0, payloadRaw.size - 1)
                newArray
            } else {
                payloadRaw
            }
            val version = String(byteArray, Charsets.UTF_8)
            // The text must have at least three parts separated by underscores. Part 0 is saved
            // and posted as the product number, and part 2 goes through formatVersionNumber. A
            // string such as "P1_X_1.2" qualifies, while "P1_1.2" returns without saving or
            // posting anything.
            val versionSplit = version.split("_")
            if (versionSplit.size < 3)
                return
            val currentVersion = versionSplit[2].formatVersionNumber(false)
            val productNumber = versionSplit[0]
            coroutineScope.launch {
                DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", currentVersion)
                DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", versionSplit[0])
                EventBus.postEvent(
                    FunctionStatusEvent.OnVersionInfo(
                        currentVersion,
                        productNumber,
                        ""
                    )
                )
            }
        }

        FunctionEnum.BATTERY_LEFT_GET.commandGetResult!!.toHex() -> {  //获取左耳电量
            // errorCode is non-zero only for 2-byte payloads, so a 2-byte reply whose first byte
            // is 1 or 2 is dropped. Such a reply posts nothing and leaves lastBatteryLeft
            // unchanged.
            if (errorCode == 1.toByte() || errorCode == 2.toByte())
                return
            // 两字节时按高位在前拼接
            var batteryLeft = 0
            if (payloadRaw.size >= 2) {
                // Two or more bytes are read as a big-endian 16-bit value from the first two
                // bytes, so [0x00, 0x64] gives 100. A single byte is used directly, and an empty
                // payload leaves the value at 0.
                batteryLeft = ((payloadRaw[0].toInt() shl 8) or payloadRaw[1].toInt()) and 0xffff
            } else if (payloadRaw.size == 1) {
                batteryLeft = payloadRaw[0].toInt()
            }

            // The value is stored before posting so that a later right-ear reply compares against
            // it.
            lastBatteryLeft = batteryLeft
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnBatteryLeft(batteryLeft))
            }
        }

        FunctionEnum.BATTERY_RIGHT_GET.commandGetResult!!.toHex() -> {  //获取右耳电量
            if (errorCode == 1.toByte() || errorCode == 2.toByte())
                return
            var batteryRight = 0
            if (payloadRaw.size >= 2) {
                batteryRight = ((payloadRaw[0].toInt() shl 8) or payloadRaw[1].toInt()) and 0xffff
            } else if (payloadRaw.size == 1) {
                batteryRight = payloadRaw[0].toInt()
            }

            lastBatteryRight = batteryRight

            // For example, with left 80 and right 86: 86 - 80 = 6 is at least 5 and 86 is below
            // 99, so 83 is posted. lastBatteryRight was already set to the unadjusted 86.
            if (batteryRight - lastBatteryLeft >= 5 && batteryRight < 99) {   //右耳大于左耳5个电量时，右耳减三个电量，99 则不需要
                batteryRight -= 3
            }
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnBatteryRight(batteryRight))
            }
        }

        FunctionEnum.BATTERY_BOX_GET.commandGetResult!!.toHex() -> {  //获取充电盒电量
            // Unlike the ear branches, the case has no error-code check and reports -1 for an
            // empty payload.
            var batteryBox = -1
            if (payloadRaw.size >= 2) {
                batteryBox = ((payloadRaw[0].toInt() shl 8) or payloadRaw[1].toInt()) and 0xffff
            } else if (payloadRaw.size == 1) {
                batteryBox = payloadRaw[0].toInt()
            }
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnBatteryBox(batteryBox))
            }
        }

        // This toggle and the boolean ones below it report on only when the payload is exactly 2
        // bytes and its second byte is 1.
        FunctionEnum.LIGHT_EFFECT_SWITCH.commandGetResult!!.toHex() -> { //获取呼吸灯状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnLightType(commandErrorStatus == 1.toByte()))
            }

        }

        FunctionEnum.IN_EAR_DETECTION.commandGetResult!!.toHex() -> { //获取入耳检测状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnInEarDetectionType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.GAME_MODE.commandGetResult!!.toHex() -> { //获取游戏模式状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnGameModelType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.FIND_HEADPHONES_LEFT.commandGetResult!!.toHex() -> {  //获取左耳查找耳机状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnFindHeadphonesLeftType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.FIND_HEADPHONES_RIGHT.commandGetResult!!.toHex() -> { //获取右耳查找耳机状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnFindHeadphonesRightType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.WATER_DRAIN_FUNCTION.commandGetResult!!.toHex() -> { //获取排水功能状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnWaterDrainStatus(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.FALL_DETECTION.commandGetResult!!.toHex() -> { //获取防滑落状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnFallDetectionStatus(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.MOVIE_MODEL.commandGetResult!!.toHex() -> { //获取电影模式状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnMovieModelType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.DYNAMIC_BASS.commandGetResult!!.toHex() -> { //获取动态低音状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnDynamicBassType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.DYNAMIC_EQ_MODE.commandGetResult!!.toHex() -> { //获取动态EQ状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnDynamicEqModeType(commandErrorStatus == 1.toByte()))
            }
        }

        // Level branches pass the second byte of a 2-byte payload as a signed Int; any other
        // payload length gives 0.
        FunctionEnum.PROMPT_VOLUME_LEVEL.commandGetResult!!.toHex() -> { //获取提示音音量
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnPromptVolumeLevel(commandErrorStatus.toInt()))
            }
        }

        FunctionEnum.ANC_MODEL_DEFAULT.commandGetResult!!.toHex() -> { //获取ANC模式
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnAncStatus(commandErrorStatus.toInt()))
                // A non-zero mode sets enableANC to true after the event is posted. Mode 0 leaves
                // the flag as it was, so this branch never clears it.
                if(commandErrorStatus != 0.toByte()) {//开启环境ANC
                    QccEarbudFitRepositoryImpl.enableANC = true
                }
            }
        }

        FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL.commandGetResult!!.toHex() -> { //获取全景声状态
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnPanoramicSound(commandErrorStatus.toInt()))
            }
        }

        FunctionEnum.SWITCH_VOICE_PACKAGE.commandGetResult!!.toHex() -> { //获取语言包
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnVoiceLangStatus(commandErrorStatus.toInt()))
            }
        }

        FunctionEnum.DISABLE_ALL_TOUCHES.commandGetResult!!.toHex() -> { //获取禁用所有触控
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnDisEnableTouchType(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.DOUBLE_DEVICE_CONNECT.commandGetResult!!.toHex() -> { //双设备模式
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnDoubleConnectType(commandErrorStatus == 1.toByte()))
            }
        }

        // When the stored chip scheme equals the QUALCOMM code, the first payload byte is dropped.
        // Any other stored scheme passes the payload unchanged.
        FunctionEnum.CUSTOM_KEY.commandGetResult!!.toHex() -> { //自定义按键配置
            val byteArray = if (DataStoreManager.retrieve(
                    "SP_KEY_CHIP_SCHEME_CODE",
                    ""
                ) == ChipSchemeEnum.QUALCOMM.code
            ) {//高通方案去掉第一位
                payloadRaw.drop(1).toByteArray()
            } else {
                payloadRaw
            }
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnCustomKey(byteArray))
            }
        }

        FunctionEnum.ANC_LEVEL.commandGetResult!!.toHex() -> { //主动降噪档位配置
            // Decodes the payload into the selected level id and the list of all level ids; see
            // sceneLevelHandle.
            val (selectLevel, allLevels) = sceneLevelHandle(payloadRaw)
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnAncLevel(selectLevel, allLevels))
            }
        }

        FunctionEnum.TRANSPARENT_LEVEL.commandGetResult!!.toHex() -> { //透传档位配置
            val (selectLevel, allLevels) = sceneLevelHandle(payloadRaw)
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnTransparentLevel(selectLevel, allLevels))
            }
        }

        FunctionEnum.ADAPTIVE_VOLUME.commandGetResult!!.toHex() -> { //自适应音量
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnAdaptiveVolumeStatus(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.DOLBY_SOUND_EFFECT.commandGetResult!!.toHex() -> { //杜比声效
            // The case runs on Dispatchers.IO and needs at least 3 payload bytes. Byte 1 is the on
            // flag (on when 1) and byte 2 is the mode; byte 0 is not read.
            coroutineScope.launch(Dispatchers.IO) {
                if (payloadRaw.size < 3) {
                    Timber.d("payloadRaw.size < 3")
                    return@launch
                }
                val isOpen = payloadRaw[1]
                val mode = payloadRaw[2]
                EventBus.postEvent(
                    FunctionStatusEvent.OnDolbySoundEffectStatus(
                        isOpen == 1.toByte(),
                        mode.toInt()
                    )
                )
            }
        }

        FunctionEnum.SPACE_SOUND_EFFECT.commandGetResult!!.toHex() -> { //杜比空间音效
            coroutineScope.launch(Dispatchers.IO) {
                if (payloadRaw.size < 3) {
                    Timber.d("payloadRaw.size < 3")
                    return@launch
                }
                val isOpen = payloadRaw[1]
                val mode = payloadRaw[2]
                EventBus.postEvent(
                    FunctionStatusEvent.OnSpaceSoundEffectStatus(
                        isOpen == 1.toByte(),
                        mode.toInt()
                    )
                )
            }
        }

        FunctionEnum.PERSONALIZED_VOLUME_SWITCH.commandGetResult!!.toHex() -> { //自定义音量
            // The fixed indexes 1, 3 and 5 mean a payload shorter than 6 bytes throws here, in
            // handleData, before any coroutine starts.
            val isOpen = payloadRaw[1]
            val volumeL = payloadRaw[3]
            val volumeR = payloadRaw[5]

            coroutineScope.launch {
                EventBus.postEvent(
                    FunctionStatusEvent.OnPersonalizedVolumeStatus(isOpen == 1.toByte(), volumeL.toInt(), volumeR.toInt())
                )
            }
        }

        FunctionEnum.LDAC.commandGetResult!!.toHex() -> {
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnLdacStatus(commandErrorStatus == 1.toByte()))
            }
        }

        FunctionEnum.LE_AUDIO.commandGetResult!!.toHex() -> {
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnLeAudioStatus(commandErrorStatus == 1.toByte()))
            }
        }

        "8363" ->{
            // The fit status uses payload bytes 1 and 3. They are read inside the coroutine, so a
            // short payload fails there rather than in handleData.
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnFitStatus(payloadRaw[1].toInt(), payloadRaw[3].toInt()))
            }
        }

        "8364" ->{
            // Like the other toggles, this reports on only for a 2-byte payload whose second byte
            // is 1.
            coroutineScope.launch {
                EventBus.postEvent(FunctionStatusEvent.OnAncEnvAdaptStatus(commandErrorStatus == 1.toByte()))
            }
        }

        else -> {
            // logTag interpolates the ByteArray itself, so the tag shows the array's type and
            // identity hash, not its bytes.
            LogUtils.wTag(logTag, "v2Packet 未定义的 COMMAND: ${packet.command.toHex()}, $packet")
        }
    }
}



/**
 * Reads the payload as pairs of (level id, selected flag) and returns the last id flagged 1, or -1
 * if none is flagged, together with all ids in order. An odd-length payload starting with 0 has
 * that byte stripped first. For an odd-length payload without a leading 0, arr[i + 1] runs past
 * the end on the final pair.
 */
private fun sceneLevelHandle(payloadRaw: ByteArray): Pair<Int, List<Int>> {
    val isHasPrefix = payloadRaw.size % 2 != 0 && payloadRaw[0] == 0.toByte()
    val arr = if (isHasPrefix) payloadRaw.drop(1).toByteArray() else payloadRaw
    val allLevels = mutableListOf<Int>()
    var selectLevel:Byte = -1
    for (i in arr.indices step 2) {
        val levelID = arr[i]
        val selectFlag = arr[i + 1] == 1.toByte()
        allLevels.add(levelID.toInt())
        if(selectFlag)
            selectLevel = levelID
    }
    return Pair(selectLevel.toInt(),allLevels)
}

/**
 * Turns each two-character hex chunk into one byte and prints (5, [1, 2, 3, 4, 5]), since only
 * level 5 carries the flag 1.
 */
fun main() {
    val hexArr = "01000200030004000501"
    val byteArr:ByteArray = hexArr.chunked(2) { it.toString().toInt(16).toByte() }.toByteArray()
    val pair = sceneLevelHandle(byteArr)
    println(pair)
}
