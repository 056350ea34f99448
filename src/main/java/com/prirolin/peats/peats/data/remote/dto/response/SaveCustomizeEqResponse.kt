package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 保存自定义 EQ 接口的 data：服务器为保存的 EQ 分配的 id
 */
data class SaveCustomizeEqResponse(val id: String)
