/*
 * Holds everything the upgrade screen renders as one immutable UiState: version strings, size,
 * progress, OtaState status, left/right connection flags and the prompt flags. A change is made by
 * building a new instance, for example with the data class copy(), starting from initial().
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.model.OtaState

data class OtaUpgradeScreenState(
    val needUpgrade: Boolean,
    val imageUri: String,
    val latestVersion: String,
    val latestVersionSize: Double,
    val currentVersion: String,
    val releaseNoteMore: String,
    val showMore: Boolean,
    val status: OtaState,
    val progress: Double,
    val leftConnected: Boolean,
    val rightConnected: Boolean,
    val showCloseLeftEarPrompt: Boolean,
    val showNextCloseLeftEarPrompt: Boolean,
    val showNextCloseRightEarPrompt: Boolean,
    val showNeedConnectBothEarsPrompt: Boolean,
    val showUpgradeSuccessNeedPairing: Boolean,
) : UiState {
    /**
     * Computed on every read rather than stored, so it always follows needUpgrade after a copy():
     * true gives string_release_note, false gives string_current_version.
     */
    val releaseNoteTitleStringId: Int
        get() = if (needUpgrade) {
            R.string.string_release_note
        } else {
            R.string.string_current_version
        }

    companion object {
        /**
         * Starting state: no upgrade needed, status Idle, zero progress and size, both sides
         * disconnected and every prompt hidden, so the title resolves to string_current_version.
         */
        fun initial(): OtaUpgradeScreenState {
            return OtaUpgradeScreenState(
                needUpgrade = false,
                imageUri = "",
                latestVersion = "v0.0.1",
                latestVersionSize = 0.0,
                currentVersion = "v0.0.0",
                releaseNoteMore = "releaseNoteMore",
                showMore = false,
                status = OtaState.Idle,
                progress = 0.0,
                leftConnected = false,
                rightConnected = false,
                showCloseLeftEarPrompt = false,
                showNextCloseLeftEarPrompt = false,
                showNextCloseRightEarPrompt = false,
                showNeedConnectBothEarsPrompt = false,
                showUpgradeSuccessNeedPairing = false
            )
        }
    }
}
