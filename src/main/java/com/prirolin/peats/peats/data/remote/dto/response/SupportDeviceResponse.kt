package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 支持的设备：蓝牙名、OTA code、芯片方案 code（ChipSchemeEnum）
 */
data class SupportDeviceResponse(
    val bluetoothName: String,
    val otaCode: String,
    val schemeCode: String
)
