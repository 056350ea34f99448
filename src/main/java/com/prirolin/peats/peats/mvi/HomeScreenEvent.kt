/*
 * Defines the closed set of home-screen events, each a UiEvent that carries the values for one
 * kind of screen change, such as links, sound modes, loading, product details, battery levels,
 * dialogs and function lists. Because the class is sealed, a when over HomeScreenEvent can cover
 * every subtype without an else branch.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.enums.EarphoneTypeEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse

sealed class HomeScreenEvent: UiEvent {
    data class UpdateLink(val guideUrl: String): HomeScreenEvent()

    data class UpdateDolbyMode(val mode: Int): HomeScreenEvent()
    data class UpdateSpaceMode(val mode: Int): HomeScreenEvent()
    data class OnShowLoading(val showLoading: Boolean): HomeScreenEvent()

    data class UpdateEnableMovieFunction(val enable: Boolean) : HomeScreenEvent()
    data class OnProductRefresh(val deviceName: String, val leftImageUri: String, val rightImageUri: String, val bgImage: String, val type: EarphoneTypeEnum, val productImage: String) : HomeScreenEvent()
    data class ChangeCurrLangVoice(val langStatus: Int) : HomeScreenEvent()
    /**
     * Only show is required, so ShowUpgradeDialog(true) builds a non-forced event whose release
     * note is an empty string.
     */
    data class ShowUpgradeDialog(val show: Boolean, val isForced: Boolean = false, val otaReleaseNote: String = "") : HomeScreenEvent()
    /**
     * products defaults to null, so a caller can toggle the dialog with just the flag, and a
     * handler may receive null as well as an empty list.
     */
    data class ShowSelectProductColorDialog(val showProductColorDialog: Boolean, val products: List<ProductDetailedInfoResponse>? = null) : HomeScreenEvent()
    /**
     * A singleton with no payload, so every dismissal is the same instance and compares equal.
     */
    object DismissUpgradeDialog : HomeScreenEvent()

    /**
     * langList is nullable while functions is not, so a missing language list is a separate case
     * from an empty one.
     */
    data class OnRefreshFunctions(val functions: List<Function>, val showAnc: Boolean, val showPanoramicSoundEffect: Boolean, val langList: List<Int>?) : HomeScreenEvent()
    /**
     * Each battery level travels in its own event, so one reading can be sent without the other
     * two.
     */
    data class OnBatteryLeft(val batteryLeft: Int) : HomeScreenEvent()
    data class OnBatteryRight(val batteryRight: Int) : HomeScreenEvent()
    data class OnBatteryBox(val batteryBox: Int) : HomeScreenEvent()
    data class OnShowFindEarTips(val show: Boolean) : HomeScreenEvent()
    data class OnShowVolumeLevel(val show: Boolean) : HomeScreenEvent()
    data class OnPromptVolumeLevel(val volumeLevel: Float) : HomeScreenEvent()
    data class OnFunctionValueChange(val functions: List<Function>) : HomeScreenEvent()

    data class UpdateIsAir5Maker(val isAir5Anc: Boolean) : HomeScreenEvent()
    data class UpdateAncChildItem(val ancChildFunction: Function) : HomeScreenEvent()
    data class UpdateTransparentChildItem(val transparentChildFunction: Function) : HomeScreenEvent()

    data class OnDismissProductColorDialog(val showProductColorDialog: Boolean) : HomeScreenEvent()
    data class OnShowWarrantyPop(val show: Boolean): HomeScreenEvent()
}
