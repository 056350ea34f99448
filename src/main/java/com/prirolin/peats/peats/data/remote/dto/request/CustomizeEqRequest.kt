/*
 * Couples a user id and Bluetooth address with an integer EQ type.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class CustomizeEqRequest(
    val userId: String,
    val bluetoothAddress: String,
    val type: Int
)
