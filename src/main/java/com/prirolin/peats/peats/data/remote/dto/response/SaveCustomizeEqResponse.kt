package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 保存自定义 EQ 接口的 data；调用方只记录结果，不读取其内容
 */
class SaveCustomizeEqResponse
