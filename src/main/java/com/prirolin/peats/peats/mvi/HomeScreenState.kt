/*
 * Holds the home screen's whole UI state as one immutable value that implements UiState. initial()
 * supplies the starting values. The computed properties below derive display facts from the stored
 * fields on each read: short name, voice pack enums, earbud connection, single-ear layout and
 * which child function to use. So they always match whatever fields an instance carries.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.enums.EarphoneTypeEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse

/**
 * The three upgrade fields have defaults, so callers may omit them; every other field must be
 * given.
 */
data class HomeScreenState(
    val deviceName: String,
    val functions: List<Function>,
    val ancChildFunction: Function?,
    val transparentChildFunction: Function?,
    val functionChangeMark: Boolean,
    val showAnc: Boolean,
    val showPanoramicSoundEffect: Boolean,
    val langList: List<Int>?,
    val currLang: Int,
    val leftImageUri: String,
    val rightImageUri: String,
    val leftBattery: Int,
    val rightBattery: Int,
    val boxBattery: Int,
    val bgImage: String,
    val type: EarphoneTypeEnum,
    val showProductColorDialog: Boolean,
    val products: List<ProductDetailedInfoResponse>?,
    val showLoading: Boolean,
    val showPromptVolumeLevelFeat: Boolean,
    val volumeLevel: Int,
    val showExtendedWarrantyPopUp: Boolean,
    val warrantyTimeStrId: Int,
    val warrantyTargetStrId: Int,
    val productImageUri: String,
    val orderNumber: String?,
    val guideUrl: String,
    val enableMovieFunction: Boolean,
    val showFindEarGuide: Boolean,
    val isAir5Anc: Boolean,
    val dolbyMode: Int,
    val spaceMode: Int,
    val showUpgradeDialog: Boolean = false,
    val isForceUpgrade: Boolean = false,
    val otaReleaseNote: String = ""
) : UiState {

    companion object {
        /**
         * Batteries start at -1, so both connection checks are false until real levels arrive.
         * langList starts as one entry, 0, matching currLang 0, and products starts empty rather
         * than null.
         */
        fun initial(): HomeScreenState {
            return HomeScreenState(
                deviceName = "SOUNDPEATS",
                functions = ArrayList(),
                ancChildFunction = null,
                transparentChildFunction = null,
                functionChangeMark = false,
                showAnc = false,
                showPanoramicSoundEffect = false,
                langList = listOf(0),
                currLang = 0,
                leftImageUri = "",
                rightImageUri = "",
                leftBattery = -1,
                rightBattery = -1,
                boxBattery = -1,
                bgImage = "",
                type = EarphoneTypeEnum.INEAR,
                showProductColorDialog = false,
                products = emptyList(),
                showLoading = false,
                showPromptVolumeLevelFeat = true,
                volumeLevel = 0,
                showExtendedWarrantyPopUp = false,
                warrantyTimeStrId = R.string.string_warranty_time,
                warrantyTargetStrId = R.string.string_warranty_target,
                productImageUri = "",
                orderNumber = null,
                guideUrl = "",
                enableMovieFunction = true,
                showFindEarGuide = false,
                isAir5Anc = false,
                dolbyMode = 1,
                spaceMode = 1,
                showUpgradeDialog = false,
                isForceUpgrade = false,
                otaReleaseNote = ""
            )
        }
    }

    /**
     * Removes every occurrence of the brand text, so the initial name gives an empty string.
     * "SOUNDPEATS Air5" gives " Air5", keeping the leading space.
     */
    val productNameShort: String
        get() = deviceName.replace("SOUNDPEATS", "")

    /**
     * Null when langList is null; otherwise each code is mapped one to one through getVoicePack,
     * keeping order.
     */
    val langEnumList: List<FunctionStatusEnum>?
        get() = langList?.map { FunctionStatusEnum.getVoicePack(it) }

    // An earbud counts as connected while its battery value is between 1 and 254
    val leftConnected: Boolean
        get() = leftBattery in 1..254

    /**
     * Same range as the left side, so -1, 0 and 255 all read as disconnected.
     */
    val rightConnected: Boolean
        get() = rightBattery in 1..254

    /**
     * True only for the HANGING type; the initial INEAR type gives false.
     */
    val isSingleEar: Boolean
        get() = type == EarphoneTypeEnum.HANGING

    /**
     * When isAir5Anc is set, the ANC child stands in for the transparent child; otherwise the
     * transparent child is returned as is.
     */
    val checkAir5TransparentChild
        get() = if(isAir5Anc) ancChildFunction else transparentChildFunction
    
    /**
     * Yields the ANC child only in the isAir5Anc case and null in every other case.
     */
    val checkAir5OrdinaryChild
        get() = if(isAir5Anc) ancChildFunction else null
}
