/*
 * Request body whose only field is the email address for the code.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class VerificationCodeRequest(
    val email: String
)
