/*
 * Immutable record of a logged-in user's profile, where only id and username are non-null and
 * every other field may be absent.
 */
package com.prirolin.peats.peats.data.remote.dto.response

data class LoginResponse(
    val id: String,
    val username: String,
    val avatarUrl: String?,
    val channel: Int?,
    val country: String?,
    val firstLoginTime: String?,
    val lastLoginTime: String?,
    val nickName: String?,
    val phone: String?,
    val province: String?,
    val sex: Int?
)
