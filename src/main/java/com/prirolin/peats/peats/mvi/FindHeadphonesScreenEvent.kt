/*
 * Declares a closed set of UiEvent types, each a data class holding the values for one kind of
 * update; because the class is sealed, a when over these events can cover every subtype without an
 * else branch.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.repository.findheadphones.ILocationRepository

/**
 * @Description 查找耳机页面的ui接口
 */
sealed class FindHeadphonesScreenEvent : UiEvent {
    data class UpdateSingleEar(val singleEar: Boolean) : FindHeadphonesScreenEvent()
    /**
     * All four strings travel in one event, so the name and images arrive together rather than as
     * separate updates.
     */
    data class OnUpdateProductInfo(
        val name: String,
        val leftImgUri: String,
        val rightImageUri: String,
        val productImg: String
    ) : FindHeadphonesScreenEvent()

    data class OnUpdateButtonTips(val buttonTips: Int) : FindHeadphonesScreenEvent()
    data class OnLeftBeep(val open: Boolean) : FindHeadphonesScreenEvent()
    data class OnRightBeep(val open: Boolean) : FindHeadphonesScreenEvent()
    data class OnShowPrivacyAgreement(val show: Boolean) : FindHeadphonesScreenEvent()
    data class OnGrayButton(val gray: Boolean) : FindHeadphonesScreenEvent()
    data class OnUpdateLocationEnabled(val enabled: Boolean) : FindHeadphonesScreenEvent()
    /**
     * The location is nullable, so this event can also carry the absence of a location.
     */
    data class OnUpdateEarLocation(val location: ILocationRepository.Location?) :
        FindHeadphonesScreenEvent()

    data class OnUpdateMyLocation(val location: ILocationRepository.Location?) :
        FindHeadphonesScreenEvent()

    data class OnUpdateAvatar(val avatarImage: String) : FindHeadphonesScreenEvent()

}
