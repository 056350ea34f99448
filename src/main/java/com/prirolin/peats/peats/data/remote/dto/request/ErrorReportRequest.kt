package com.prirolin.peats.peats.data.remote.dto.request

/**
 * 异常上报：操作记录、手机、App 与系统版本、内存/网络/蓝牙状态、异常类型与日志、时间；errJsonLog 为 BT 数据打印信息
 */
data class ErrorReportRequest(
    val action: String,
    val phone: String,
    val app: String,
    val platform: String,
    val version: String,
    val vmem: String,
    val network: String,
    val bstate: String,
    val errMsg: String,
    val errLog: String,
    val errTime: String,
    val errJsonLog: String = "None"
)
