package com.prirolin.peats.peats.data.remote.dto.request

/**
 * 固件升级日志：新旧版本、升级结果码与说明
 */
data class OtaUploadLogRequest(
    val version: String,
    val oldVersion: String,
    val upgradeResult: Int,
    val msg: String
)
