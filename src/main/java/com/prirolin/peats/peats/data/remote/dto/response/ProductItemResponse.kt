package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 产品列表（反馈时选择产品）中的一项
 */
data class ProductItemResponse(
    val productImage: String,
    val productName: String,
    val productModel: String,
    val remark: String?,
    val id: String,
    val otaCode: String,
    val leftImage: String,
    val createTime: String,
    val type: Int,
    val updateTime: String,
    val category: String,
    val bluetoothName: String,
    val createBy: String,
    val updateBy: String?,
    val color: Int,
    val rightImage: String,
    val bgImage: String?,
    val description: String? = null,
    val specificationUrl: String? = null
)
