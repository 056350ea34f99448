package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 线上商城的 DTO 类
 */
data class WebMallResponse(
    val link: String?,
    val name: String?
)
