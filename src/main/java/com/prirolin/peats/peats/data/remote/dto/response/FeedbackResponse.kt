/*
 * Holds one feedback record, with its content, image, status and update details, all as
 * non-nullable strings.
 */
package com.prirolin.peats.peats.data.remote.dto.response

data class FeedbackResponse (
    val content: String,
    val email: String,
    val feedbackImage: String,
    val id: String,
    val productId: String,
    val remark: String,
    val status: String,
    val updateBy: String,
    val updateTime: String
)
