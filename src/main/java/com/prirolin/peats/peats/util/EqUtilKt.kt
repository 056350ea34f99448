package com.prirolin.peats.peats.util

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.ChipSchemeEnum
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.doman.CoveProDydDynamicBassUseCase
import com.prirolin.peats.peats.ui.viewModel.EqViewModel
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.min

/**
 * 将增益、频率、Q 值三组 JSON 数组还原为 EQ 频点列表，任一为空或长度不一致时返回空列表。
 */
fun eqsJsonToEqPoints(gainJson: String?, freqJson: String?, qJson: String?): List<EqPoint> {
    if (gainJson.isNullOrEmpty() || freqJson.isNullOrBlank() || qJson.isNullOrBlank()) return emptyList()
    
    val gains: Array<Double> = GsonProvider.fromJson(gainJson, Array<Double>::class.java)
    val freqs: Array<Int> = GsonProvider.fromJson(freqJson, Array<Int>::class.java)
    val qs: Array<Double> = GsonProvider.fromJson(qJson, Array<Double>::class.java)
    
    if (freqs.size != gains.size || gains.size != qs.size) {
        Timber.w(Throwable("异常！！ 数组长度不等： freqSize=${freqs.size}," +
            "gainSize=${gains.size}" +
            ",qSize=${qs.size}"))
        return emptyList()
    }
    return List(min(freqs.size, min(gains.size, qs.size))) { index ->
        EqPoint(
            freq = freqs[index],
            gain = gains[index],
            q = qs[index]
        )
    }
}

/**
 * 将 EQ 频点列表转换为 (增益, 频率, Q 值) 三组 JSON 数组。
 */
fun List<EqPoint>.getEqsJson(): Triple<String, String, String> {
    val gains = map { it.gain }.toTypedArray()
    val freqs = map { it.freq }.toTypedArray()
    val qs = map { it.q }.toTypedArray()
    return Triple(GsonProvider.toJson(gains), GsonProvider.toJson(freqs), GsonProvider.toJson(qs))
}

/**
 * 将单个 EQ 频点按设备协议编码为字节数组。
 * v1 协议把总数和当前序号各取低 4 位打包进一个字节，v2 协议各占一个字节；
 * 其后依次为总增益、频率、增益、Q 值，各按定点格式缩放后以两字节大端写入。
 */
fun eqPointToByteArray(totalRaw: Int, masterGainRaw: Double, currentNumberRow: Int, eqPointRow: EqPoint, isV1: Boolean): ByteArray {
    val header = if (isV1) {
        // Each value is masked to its low 4 bits and the two share one byte, total in the high
        // nibble; total 10 and index 3 give 0xA3, and values above 15 wrap.
        byteArrayOf(((totalRaw and 0xf) shl 4 or (currentNumberRow and 0xf)).toByte())
    } else {
        // Each value takes a whole byte, so values above 255 keep only their low 8 bits.
        byteArrayOf(totalRaw.toByte(), currentNumberRow.toByte())
    }
    // Master gain and gain are scaled by 60, so 1.5 becomes 90 and is sent as 0x00 0x5A. A
    // negative gain of -2.0 becomes -120 and is sent in two's complement as 0xFF 0x88.
    val masterGain = (masterGainRaw * 60).toInt()
    // Frequency is scaled by 3, so 1000 becomes 3000, sent as 0x0B 0xB8. The scaled value must fit
    // in 16 bits or its high bits are lost.
    val freq = eqPointRow.freq * 3
    val gain = (eqPointRow.gain * 60).toInt()
    // Q is scaled by 4096 and the fraction is truncated, so 0.7 becomes 2867.
    val q = (eqPointRow.q * 4096).toInt()
    return byteArrayOf(
        *header,
        (masterGain ushr 8).toByte(), masterGain.toByte(),
        (freq ushr 8).toByte(), freq.toByte(),
        (gain ushr 8).toByte(), gain.toByte(),
        (q ushr 8).toByte(), q.toByte()
    )
}

/**
 * Sends a custom equalizer (EQ) configuration to a connected device.
 *
 * This function synchronizes the device's equalizer settings with the provided EQ data.
 * It handles different EQ configurations and manages related audio effects such as
 * Dynamic EQ, Cinema Mode, and Dynamic Bass.
 *
 * @param relativelyEq The EQ settings relative to the classic EQ, represented as an `Eq` object.
 * @param classicEq The classic EQ settings, represented as an `Eq` object.
 * @param deviceInfo The information and interface for the connected device.
 * @param masterGain The master gain value to be applied to the device, defaults to the
 *                   value stored in DataStore ("SP_KEY_EQ_MASTER_GAIN").
 */
suspend fun sendCustomEqToDevice(relativelyEq: Eq, classicEq: Eq, deviceInfo: IDeviceInfo,
                                 masterGain: Double = DataStoreManager.retrieve("SP_KEY_EQ_MASTER_GAIN", 0.0)){
    sendCustomEqToDevice(eqsJsonToEqPoints(relativelyEq.gainJson, relativelyEq.freqJson, relativelyEq.qJson), classicEq, deviceInfo, masterGain)
}

/**
 * Sends a custom equalizer (EQ) configuration to a connected device.
 *
 * This function takes a list of relative EQ points, applies them to the device,
 * and manages related audio effects ,Dynamic EQ, Cinema Mode, and Dynamic Bass
 * to ensure the custom EQ is properly applied and functioning.
 *
 * @param relativelyEqPoints The list of EQ points relative to the classic EQ.
 * @param classicEq The classic EQ settings, represented as an `Eq` object.
 * @param deviceInfo The information and interface for the connected device.
 * @param masterGain The master gain value to be applied to the device, defaults to the
 *                   value stored in DataStore ("SP_KEY_EQ_MASTER_GAIN").
 */
suspend fun sendCustomEqToDevice(relativelyEqPoints: List<EqPoint>, classicEq: Eq, deviceInfo: IDeviceInfo,
                                 masterGain: Double = DataStoreManager.retrieve("SP_KEY_EQ_MASTER_GAIN", 0.0)){
    Timber.d("sendCustomEqToDevice() called with: relativelyEqPoints = $relativelyEqPoints, classicEq = $classicEq, deviceInfo = $deviceInfo, masterGain = $masterGain")
    applyEqV3ToDevice(deviceInfo, getIntactCustomEqByRelatively(relativelyEqPoints, classicEq), masterGain)
}

suspend fun applyEqV3ToDevice(
    deviceInfo: IDeviceInfo,
    intactEqPoints: List<EqPoint>,
    masterGain: Double = DataStoreManager.retrieve("SP_KEY_EQ_MASTER_GAIN", 0.0)
) {
    // The curve is written first. Each effect below is switched off on the device only when its
    // flag is set, and the flag is then cleared so a later call does not resend it.
    deviceInfo.applyEqV3( intactEqPoints, masterGain)
    
    if (EqViewModel.openDynamicEq){
        deviceInfo.setDeviceDynamicEqMode(byteArrayOf(0))
        EqViewModel.openDynamicEq = false
    }
    
    if (EqViewModel.openMovie){
        deviceInfo.setDeviceMovieMode(byteArrayOf(0))
        EqViewModel.openMovie = false
    }
    
    if (EqViewModel.openDynamicBass){
        // The listeners are told dynamic bass is off before the device command is sent.
        EventBus.postEvent(FunctionStatusEvent.OnDynamicBassType(false))
        deviceInfo.setDynamicBass(byteArrayOf(0))
        EqViewModel.openDynamicBass = false
        CoveProDydDynamicBassUseCase.setCoveProDydDynamicBassState(false)
    }
}

fun getIntactCustomEqByRelatively(eqPoints: List<EqPoint>, classicEq: Eq): List<EqPoint> {
    
    Timber.d("相对EQ曲线：${eqPoints}, \n经典EQ曲线：${classicEq}")
    
    val currentFirmwareCode = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
    // A Qualcomm chip or a listed firmware name selects the merge path, which the log calls v1.
    // Every other device uses the appended curve, which the log calls v2.
    val shouldUseMergeEQ = needInParallel(currentFirmwareCode)
    
    Timber.d("当前固件代码：${currentFirmwareCode},是否堆叠在经典上: $shouldUseMergeEQ， 使用EQ协议版本：${if (shouldUseMergeEQ) "v1" else "v2"}")
    
    val intactEqPoints = if (shouldUseMergeEQ) {
        mergeQualcommEQ(
            eqPoints = eqPoints,
            Triple(classicEq.gainJson, classicEq.freqJson, classicEq.qJson)
        )
            .also { Timber.d("合并后的完整EQ曲线（firmwareCode）：${it}") }
    } else {
        // Nothing is summed here: the classic points come first and the relative points follow, so
        // the size is the sum of both lists.
        eqsJsonToEqPoints(classicEq.gainJson, classicEq.freqJson, classicEq.qJson)
            .plus(eqPoints)
            .also { Timber.d("合并后的完整EQ曲线（通用）${it.size}：${it}") }
    }
    return intactEqPoints
}

fun needInParallel(firmwareCode: String = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")): Boolean {
    val isQualcomm = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "") == ChipSchemeEnum.QUALCOMM.code
    
    return isQualcomm
            || listOf(BluetoothProductFirmwareEnum.CAPSULE3_PROV2_CAPSULE3PROV2.firmwareName, BluetoothProductFirmwareEnum.CAPSULE3_PRO_CAPSULE3PRO.firmwareName, BluetoothProductFirmwareEnum.WINGS2_WINGS2.firmwareName, BluetoothProductFirmwareEnum.SPACE_SPACE_PRO.firmwareName,
              BluetoothProductFirmwareEnum.AIR5_LLITE.firmwareName, BluetoothProductFirmwareEnum.PearClipPro_Ldac.firmwareName, "S15", "S22").contains(firmwareCode)
}

/**
 *  棕色曲线(v1)在用户的当前频率的基础上堆叠的算法
 */
fun mergeQualcommEQ(eqPoints: List<EqPoint>, classicsJson: Triple<String, String, String>): List<EqPoint>{
    // An empty relative list gives an empty result rather than the classic curve.
    if (eqPoints.isEmpty()) return emptyList()
    if (classicsJson.first.isBlank() || classicsJson.second.isBlank() || classicsJson.third.isBlank()) return emptyList()
    
    val (gainJson, freqJson, qJson) = classicsJson
    val gains: Array<Double> = GsonProvider.fromJson(gainJson, Array<Double>::class.java)
    val freqs: Array<Int> = GsonProvider.fromJson(freqJson, Array<Int>::class.java)
    val qs: Array<Double> = GsonProvider.fromJson(qJson, Array<Double>::class.java)
    
    if (freqs.size != gains.size || gains.size != qs.size) {
        Timber.w(Throwable("异常！！ 数组长度不等： freqSize=${freqs.size}," +
            "gainSize=${gains.size}" +
            ",qSize=${qs.size}"))
        return emptyList()
    }
    // The classic points are new objects built here, so adding to their gains below leaves the
    // stored JSON unchanged.
    val classicPoints = List(min(freqs.size, min(gains.size, qs.size))) { index ->
        EqPoint(
            freq = freqs[index],
            gain = gains[index],
            q = qs[index]
        )
    }.sortedBy { it.freq }
    
    val sortedHeadSetPoints = classicPoints.map { it.freq.toFloat() }.toFloatArray()
    val map = findClosestElements(sortedHeadSetPoints, eqPoints)
    Timber.d("找到最接近的元素 -> map:${map}")
    
    eqPoints.sortedBy { it.freq }
    val mapRepeated = findDuplicateValues(map.toList().toMap())
    Timber.d("找到重复的元素 -> mapRepeated:${mapRepeated}")
    // 重复的值取增益平均值，记在映射到同一经典频点的第一个点上（下面只叠加第一个）
    mapRepeated.values.forEach { values ->
        values.first().gain = values.map { it.gain }.average()
    }
    
    /* 遍历 Map，连续映射到同一经典频点的元素中，
    * 只把第一个的增益叠加到该经典频点上
    * */
    var preFreq = -1
    // The map keeps insertion order, which is the order of the relative points. Within a run of
    // consecutive points mapped to the same classic index, only the first one's gain is added.
    map.entries.forEach { entry ->
        
        if (entry.value == preFreq){
            preFreq = entry.value
        }else{
            preFreq = entry.value
            // 这里classicPoints[entry.value] 表示为对应的区间值，默认不进行null判断。
            // entry.key.gain 为轴内点
            classicPoints[entry.value].gain += entry.key.gain
        }
        
    }
    Timber.d("合并后的经典EQ频点 -> classicPoints:${classicPoints}")
    
    return classicPoints
    
}

fun findDuplicateValues(map: Map<EqPoint, Int>): Map<Int, List<EqPoint>> {
    val groupedMap = mutableMapOf<Int, MutableList<Map.Entry<EqPoint, Int>>>()
    
    // 根据值对 Map 进行分组
    for (entry in map.entries) {
        groupedMap.getOrPut(entry.value) { mutableListOf() }.add(entry)
    }
    
    // 找到重复的值
    val duplicates = mutableMapOf<Int, MutableList<EqPoint>>()
    for ((value, entries) in groupedMap) {
        // Only indices hit by more than one point are kept. An index hit once is left out.
        if (entries.size > 1) {
            duplicates[value] = entries.map { it.key }.toMutableList()
        }
    }
    
    return duplicates
}

/**
 * 使用二分搜索为每个自适应EQ点找到最接近的耳机轴点。
 *
 * @param a 耳机轴点频率数组，会被原地排序。
 * @param adaptationEq 自适应EQ曲线上的点。
 * @return 自适应EQ点与其最接近的耳机轴点索引之间关联的 Map。
 */
fun findClosestElements(a: FloatArray, adaptationEq: List<EqPoint>): Map<EqPoint, Int> {
    // 存储结果的 Map，EqPoint 是 EQ 轴中点
    val result = mutableMapOf<EqPoint, Int>()
    
    // 对输入数组进行排序
    a.sort()
    
    println("-----------------------------------------------------------------------------------------------------")
    
    // 打印耳机轴点
    println(a.toList().joinToString(" | ", prefix = "[", postfix = "]"))
    
    // 对自适应EQ曲线点上的每个点进行迭代
    for (x in adaptationEq) {
        // 使用二分搜索找到最接近当前点的耳机轴点的索引，未命中时保留最后一次的中点
        var left = 0
        var right = a.size - 1
        var closestIndex = -1
        while (left <= right) {
            // When there is no exact match, the search ends with the last midpoint, which may sit
            // on either side of the target. For [100, 200, 400] and 190 it stops at index 0.
            closestIndex = (left + right) / 2
            when {
                a[closestIndex] == x.freq.toFloat() -> break
                a[closestIndex] < x.freq.toFloat() -> left = closestIndex + 1
                else -> right = closestIndex - 1
            }
        }
        
        // 数组为空、未进入循环时索引取 0
        closestIndex = closestIndex.takeIf { it != -1 } ?: 0
        
        // 确保索引在约束范围内
        closestIndex = closestIndex.coerceIn(0, a.size - 1)
        
        // 如果可能的话，检查与后一个耳机轴点的距离更小，如果是，则关联后一个耳机轴点的索引
        if (closestIndex < a.size - 1) {
            // In the example, |190-200| = 10 is less than |190-100| = 90, so index 1 is chosen.
            val forwardDistance = abs(x.freq.toFloat() - a[closestIndex + 1])
            val backwardDistance = abs(x.freq.toFloat() - a[closestIndex])
            if (forwardDistance < backwardDistance) {
                closestIndex += 1
            }
        }
        // 中点也可能停在目标右侧：前一个耳机轴点更近时关联前一个（[100, 200, 400] 中 210 取 200）
        if (closestIndex > 0 && abs(x.freq.toFloat() - a[closestIndex - 1]) < abs(x.freq.toFloat() - a[closestIndex])) {
            closestIndex -= 1
        }
        
        // 将自适应EQ点与其最接近的耳机轴点的索引关联起来
        result[x] = closestIndex
    }
    // 打印结果
    println(result)
    println("-----------------------------------------------------------------------------------------------------")
    
    return result
}
