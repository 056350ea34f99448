/*
 * Defines the closed set of events for the more-feature screen, each a data class carrying one
 * value. Every event matches one field of MoreFeatureScreenState in meaning and type.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.model.Function

/**
 * Sealed, so a when over these events can be exhaustive without an else branch.
 */
sealed class MoreFeatureScreenEvent : UiEvent {
    data class UpdateBgImage(val bgImage: String) : MoreFeatureScreenEvent()

    data class UpdateLoading(val isLoading: Boolean) : MoreFeatureScreenEvent()

    data class RefreshFunctions(
        val functions: List<Function>
    ) : MoreFeatureScreenEvent()

    /**
     * Carries the value for needFocusModeNeedUpgradeDialog under the shorter name need.
     */
    data class NeedFocusModeNeedUpgradeDialog(
        val need: Boolean
    ) : MoreFeatureScreenEvent()


    data class UpdateDolbyMode(val mode: Int) : MoreFeatureScreenEvent()
    data class UpdateNotificationVolume(val volume: Float) : MoreFeatureScreenEvent()
    data class UpdateEnablePersonalizedVolume(val enable: Boolean) : MoreFeatureScreenEvent()
    data class UpdateLeftEarMediaVolume(val volume: Float) : MoreFeatureScreenEvent()
    data class UpdateRightEarMediaVolume(val volume: Float) : MoreFeatureScreenEvent()
}
