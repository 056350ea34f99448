/*
 * Holds a firmware update check result, with left and right image URLs and sizes taken from the
 * first and second ossFileList entries. They fall back to an empty string or zero when the list is
 * null or too short.
 */
package com.prirolin.peats.peats.data.remote.dto.response

import java.util.Locale
import kotlin.math.pow

data class CheckFirmwareUpdateResponse(
    val bluetooth: String,
    val id: Long,
    val otaCode: String,
    val otaDescribe: String,
    val otaVersion: String,
    val upgrade: Boolean,
    @Deprecated("Use ossFileList instead", ReplaceWith("ossUrlLeft"))
    val ossUrl: String,
    @Deprecated("Use ossFileList instead", ReplaceWith("otaSizeLeft"))
    val otaSize: Double,
    val ossFileList: List<FirmwareInfo>?


) {
    data class FirmwareInfo(
        val ossUrl: String,
        val otaSize: Long
    )
    val ossUrlLeft: String
        get() = ossFileList?.getOrNull(0)?.ossUrl ?: ""
    val ossUrlRight: String
        get() = ossFileList?.getOrNull(1)?.ossUrl ?: ""

    // Size in MB, rounded to two decimals
    val otaSizeLeft: Double
        get() = String.format(Locale.US, "%.2f", (ossFileList?.getOrNull(0)?.otaSize ?: 0L) / 1024.0.pow(2)).toDouble()
    val otaSizeRight: Double
        get() = String.format(Locale.US, "%.2f", (ossFileList?.getOrNull(1)?.otaSize ?: 0L) / 1024.0.pow(2)).toDouble()
}
