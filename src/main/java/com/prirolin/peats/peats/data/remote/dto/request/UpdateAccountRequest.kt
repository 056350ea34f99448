/*
 * Carries account fields to update for the given id; sex is an Int.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class UpdateAccountRequest(
    val id: String,
    val phone: String,
    val nickName: String,
    val avatarUrl: String,
    val sex: Int
)
