package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 注册接口的 data；调用方只确认注册成功，不读取其内容
 */
class RegisterResponse
