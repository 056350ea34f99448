package com.prirolin.peats.peats.data.remote.dto.request

/**
 * 延保查询/提交；orderNo 可为空
 */
data class ExtendedWarrantyRequest(
    val orderNo: String?,
    val firmwareCode: String,
    val userId: String,
    val bleAddress: String
)
