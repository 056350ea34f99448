package com.prirolin.peats.peats.data.remote.dto.request

/**
 * 用户反馈；fileIds 为以 ";" 连接的截图文件 id
 */
data class FeedbackRequest(
    val email: String,
    val feedbackDesc: String,
    val fileIds: String,
    val productId: String,
    val deviceInfo: String
)
