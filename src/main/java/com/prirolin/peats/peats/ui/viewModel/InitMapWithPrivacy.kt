/*
 * Starts map and location setup; its callback shows the privacy agreement only when the callback's
 * flag is false.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent

suspend fun FindHeadphonesViewModel.initMapWithPrivacy(address: String?) {
    initMapAndroidLocation(address) {
        sendEvent(FindHeadphonesScreenEvent.OnShowPrivacyAgreement(!it))
    }
}
