package com.prirolin.peats.common.data

/**
 * 基本响应的封装类
 */
data class BaseResponse<D>(
    val data: D,
    val code: Int,
    val message: String,
    val success: Boolean,
)
