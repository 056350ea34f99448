package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 保存自定义 EQ 接口的 data：服务端保存后的 EQ id
 */
data class SaveCustomizeEqResponse(val id: String)
