package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

/**
 * events of the reset password screen
 */
sealed class ResetPasswordScreenEvent : UiEvent {

    /**
     * on reset password option has clicked(email, password or ver.code has legal), show status to UI
     * @param tips user input box text content
     */
    data class OnResetPassword(val tips: Int) : ResetPasswordScreenEvent()

    /**
     * on email has changed
     * @param tips user input box text content
     */
    data class OnEmailChange(val tips: Int, val email: String) : ResetPasswordScreenEvent()

    /**
     * on password has changed
     * @param tips user input box text content
     */
    data class OnPasswordChange(val tips: Int, val password: String) : ResetPasswordScreenEvent()

    /**
     * on verification code has changed
     * @param tips user input box text content
     */
    data class OnCodeChange(val tips: Int, val code: String) : ResetPasswordScreenEvent()

    /**
     * on loading
     * @param isLoading if in loading state
     */
    data class OnLoading(val isLoading: Boolean) : ResetPasswordScreenEvent()

    /**
     * on send verification code(and enter countdown)
     * @param btnText send button text
     * @param downTime countdown time for disable click
     * @param enable if enable for click
     */
    data class OnSendCode(val btnText: Int, val downTime: Int, val enable: Boolean) : ResetPasswordScreenEvent()

    /** on the ciphertext mode has changed **/
    object OnChangeShowCiphertext : ResetPasswordScreenEvent()

}
