/*
 * Carries one custom EQ setting to save; fjson, gainJson and qjson are plain strings, and id is
 * the only nullable field.
 */
package com.prirolin.peats.peats.data.remote.dto.request

data class SaveCustomizeEqRequest(
    val bluetoothAddress: String,
    val bluetoothName: String,
    val email: String,
    val fjson: String,
    val gainJson: String,
    val qjson: String,
    val masterGain: Double,
    val name: String,
    val otaCode: String,
    val type: String,
    val id: String?,
    val userId: String
)
