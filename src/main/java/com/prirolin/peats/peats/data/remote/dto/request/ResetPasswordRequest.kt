/*
 * Carries the code, username and password sent to reset a password.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class ResetPasswordRequest(
    val code: String,
    val username: String,
    val password: String
)
