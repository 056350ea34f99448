/*
 * Turns a firmware update check response into an upgrade dialog event. It skips the response when
 * its version matches the ignored version, and saves the version under IGNORE_OTA_SERVER_VERSION
 * when upgrade is true.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.response.CheckFirmwareUpdateResponse
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.mvi.HomeScreenEvent

internal suspend fun HomeViewModel.handleFirmwareUpdateResponse(
    ignoreServerVersion: String,
    response: CheckFirmwareUpdateResponse,
) {
    // The saved value is written formatted, so the response version is formatted before comparing;
    // a match returns before any event or save.
    if (ignoreServerVersion == response.otaVersion.formatVersionNumber()) return

    val describeList = parseOtaDescribe(response.otaDescribe)
    sendEvent(
        HomeScreenEvent.ShowUpgradeDialog(
            response.upgrade,
            false,
            describeList
        )
    )

    if (response.upgrade) {
        dataStoreManager.save(
            "IGNORE_OTA_SERVER_VERSION",
            response.otaVersion.formatVersionNumber()
        )
    }
}
