/*
 * Pairs a firmware code and version string, extending BaseRequest.
 */
package com.prirolin.peats.peats.data.remote.dto.request

import com.prirolin.peats.common.data.BaseRequest

data class CheckFirmwareUpdateRequest(
    val otaCode: String,
    val otaVersion: String
) : BaseRequest()
