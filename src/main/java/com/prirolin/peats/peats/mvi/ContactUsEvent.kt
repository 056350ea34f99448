/*
 * Events that toggle the contact screen's loading indicator or hand it new PrivacyAgreementBean
 * info to show.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.model.PrivacyAgreementBean

sealed class ContactUsEvent : UiEvent {
    data class OnShowLoading(
        val show: Boolean
    ) : ContactUsEvent()

    data class OnInfoUpdate(
        val info: PrivacyAgreementBean
    ): ContactUsEvent()
}
