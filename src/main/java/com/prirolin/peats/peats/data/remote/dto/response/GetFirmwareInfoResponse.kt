package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 获取固件更新信息接口
 */
data class GetFirmwareInfoResponse(
    val bluetooth: String,
    val createBy: String,
    val createTime: String,
    val deleted: Int,
    val id: String,
    val ossUrl: String,
    val otaCode: String,
    val otaDescribe: String,
    val otaName: String,
    val otaSize: String,
    val otaVersion: String,
    val params: Any,
    val remark: String,
    val searchValue: String,
    val updateBy: String,
    val updateTime: String,
    val upgrade: Boolean,
    val vendor: String
)
