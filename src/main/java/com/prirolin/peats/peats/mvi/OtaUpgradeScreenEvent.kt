/*
 * Defines a closed set of UI events for the firmware-upgrade screen, so that a `when` over them
 * can cover every case without an `else` branch. Progress events carry a `Double` rate, prompt
 * events carry a `Boolean`, and one event carries a whole screen state.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class OtaUpgradeScreenEvent : UiEvent {
    /**
     * Has no payload, so every success report is the same single instance.
     */
    data object OnUpgradeSuccess : OtaUpgradeScreenEvent()
    data class OnDownload(val progressRate: Double) : OtaUpgradeScreenEvent()
    data class OnUpgrade(val progressRate: Double) : OtaUpgradeScreenEvent()
    data object CancelUpgrade : OtaUpgradeScreenEvent()

    /**
     * Carries a complete `OtaUpgradeScreenState` rather than one changed field.
     */
    data class OnFirmwareRefresh(val state: OtaUpgradeScreenState) : OtaUpgradeScreenEvent()
    /**
     * The `show` flag lets this one event both open and dismiss its prompt, as do the other prompt
     * events below.
     */
    data class ShowNextCloseLeftEarPrompt(val show: Boolean) : OtaUpgradeScreenEvent()
    data class ShowCloseLeftEarPrompt(val show: Boolean) : OtaUpgradeScreenEvent()
    data class ShowNextCloseRightEarPrompt(val show: Boolean) : OtaUpgradeScreenEvent()
    data class ShowNeedConnectBothEarsPrompt(val show: Boolean) : OtaUpgradeScreenEvent()
    data class UpdateLeftConnectedState(val leftConnected: Boolean) : OtaUpgradeScreenEvent()
    data class UpdateRightConnectedState(val rightConnected: Boolean) : OtaUpgradeScreenEvent()
    data class ShowUpgradeSuccessNeedPairing(val show: Boolean) : OtaUpgradeScreenEvent()
    data class OnShowMoreReleaseNote(val open: Boolean) : OtaUpgradeScreenEvent()
}
