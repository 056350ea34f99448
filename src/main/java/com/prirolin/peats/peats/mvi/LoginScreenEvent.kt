/*
 * Declares the closed set of login-screen events, whose payloads line up with LoginScreenState
 * fields; being sealed, a when over them can be exhaustive.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class LoginScreenEvent : UiEvent {
    data class OnEmailChange(val email: String, val tipsResId: Int) : LoginScreenEvent()
    data class OnPasswordChange(val password: String, val tips: Int) : LoginScreenEvent()
    data class ShowCiphertext(val showCiphertext: Boolean) : LoginScreenEvent()
    data class LoginFailed(val errorMessage: String) : LoginScreenEvent()
    data class OnAgreePrivacy(val agree: Boolean) : LoginScreenEvent()
    /**
     * content defaults to empty, so an event that hides the privacy text can pass only show.
     */
    data class ShowPrivacyAgreeContent(
        val show: Boolean,
        val content: String = ""
    ) : LoginScreenEvent()
}
