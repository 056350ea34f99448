package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 产品信息（每种颜色一条）；type 为佩戴方式 code（EarphoneTypeEnum）
 */
data class ProductDetailedInfoResponse(
    val id: String,
    val productName: String,
    val productImage: String,
    val leftImage: String,
    val rightImage: String,
    val bgImage: String,
    val bgImage1: String,
    val color: Int,
    val type: Int
)
