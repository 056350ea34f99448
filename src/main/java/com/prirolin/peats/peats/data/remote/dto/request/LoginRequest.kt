package com.prirolin.peats.peats.data.remote.dto.request

/**
 * password 为 MD5 后的密码
 */
data class LoginRequest(
    val userName: String,
    val password: String
)
