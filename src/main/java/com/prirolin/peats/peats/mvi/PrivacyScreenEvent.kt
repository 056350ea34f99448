/*
 * Defines the privacy screen's events as a sealed UiEvent hierarchy, so a `when` over them can be
 * exhaustive. Only ChangeDialogStatus carries data: a dialog flag and privacy text.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class PrivacyScreenEvent : UiEvent {
    data class ChangeDialogStatus(
        val status: Boolean,
        val privacyContent: String
    ) : PrivacyScreenEvent()

    object AgreePrivacyAgreement : PrivacyScreenEvent()
    object DenyPrivacyAgreement : PrivacyScreenEvent()
    object ToMainScreen : PrivacyScreenEvent()
    object ShowBgAmin : PrivacyScreenEvent()
}
