/*
 * Holds the fields of a registration request; subscribe is a string that defaults to "1" when
 * omitted.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class RegisterRequest(
    val username: String,
    val password: String,
    val channel: Int,
    val nickName: String,
    val code: String,
    val memberCode: String,
    val subscribe: String = "1"
)
