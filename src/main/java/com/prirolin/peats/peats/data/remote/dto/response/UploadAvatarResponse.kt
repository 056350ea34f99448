package com.prirolin.peats.peats.data.remote.dto.response

/**
 * 上传头像成功后，服务器返回的数据结构
 */
data class UploadAvatarResponse(
    val contentType: String,
    val link: String,
    val md5: String,
    val name: String,
    val originalName: String,
    val putTime: String,
    val size: Long
)
