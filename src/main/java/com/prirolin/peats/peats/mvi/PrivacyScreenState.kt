/*
 * Holds the privacy screen's UI state. initial() starts it loading, with the privacy content
 * hidden and the screen set to Destinations.Privacy. It also sets a bundled raw video resource and
 * a fixed detail URL.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.common.constant.Destinations

data class PrivacyScreenState(
    val isLoading: Boolean,
    val videoResId: Int,
    val privacyDetailedUrl: String,
    val showPrivacyContent: Boolean,
    val screen: Destinations
) : UiState {
    companion object {

        fun initial() = PrivacyScreenState(
            isLoading = true,
            videoResId = R.raw.video_bg_privacy,
            privacyDetailedUrl = "https://www.baidu.com",
            showPrivacyContent = false,
            screen = Destinations.Privacy
        )
    }
}
