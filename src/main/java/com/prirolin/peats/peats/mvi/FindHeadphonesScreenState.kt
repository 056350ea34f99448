/*
 * Holds the immutable UI state of the find-headphones screen, from image and name strings and
 * per-ear beep flags to ear and phone locations. Map coordinates are derived from those locations
 * whenever an instance is built, and a default instance gives the starting values.
 */
package com.prirolin.peats.peats.mvi

import androidx.annotation.StringRes
import com.baidu.mapapi.model.LatLng
import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.repository.findheadphones.ILocationRepository.Location

data class FindHeadphonesScreenState (
    val leftImageUri: String,
    val rightImageUri: String,
    val productImg:String,
    val avatarImage: String,
    val headphoneName: String,
    val findTipsInfo: String,
    val leftBeep: Boolean,
    val rightBeep: Boolean,
    val earLocation: Location?,
    val myLocation: Location?,
    val showPrivacyAgreement: Boolean,
    val grayButton: Boolean,
    @StringRes val buttonTips: Int,
    val isLocationEnabled: Boolean,
    val singleEar : Boolean,
) : UiState {

    /**
     * Declared in the class body, so equals ignores it and each copy recomputes it; null without a
     * phone location.
     */
    val myCoordinate = myLocation?.let { LatLng(it.latitude, it.longitude) }

    // A latitude of Double.MIN_VALUE marks an unknown ear position
    val earCoordinate = earLocation?.let { LatLng(it.latitude, it.longitude) }?.let {
        // This is exact equality with the smallest positive double, and longitude is not checked.
        if (it.latitude == Double.MIN_VALUE) {
            null
        } else {
            it
        }
    }

    val privacyAgreementContentUri = "https://lbsyun.baidu.com/index.php?title=openprivacy"

    companion object {
        /**
         * Empty strings and null locations, so both derived coordinates start out null.
         */
        val default = FindHeadphonesScreenState(
            leftImageUri = "",
            rightImageUri = "",
            productImg = "",
            avatarImage = "",
            headphoneName = "",
            findTipsInfo = "",
            leftBeep = false,
            rightBeep = false,
            earLocation = null,
            myLocation = null,
            showPrivacyAgreement = false,
            grayButton = false,
            buttonTips = R.string.string_tips_ring_rea,
            isLocationEnabled = false,
            singleEar = false,
        )
    }

}
