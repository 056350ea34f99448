/*
 * Holds the immutable UI state of the reset password screen: string resource ids for the input
 * tips and button labels, loading and error status, send-code availability with its countdown
 * time, the ciphertext display flag, and the current email, password and code text.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState

/**
 * ResetPassword Screen UI State
 *
 * @param emailTips tips for email input box
 *
 */
data class ResetPasswordScreenState(
    val emailTips: Int,
    val passwordTips: Int,
    val codeTips: Int,
    val isLoading: Boolean,
    val errorMessage: String?,
    val enableSendCode: Boolean,
    val resetPasswordButtonContent: Int,
    val codeBtnContent: Int = R.string.string_send_button_content_text,
    val downTime: Int,
    val showCiphertext: Boolean,
    val currentVerificationCode: String,
    val currentEmail: String,
    val currentPassword: String,
) : UiState {
    companion object {
        /**
         * Builds the starting state: default tips, not loading, no error, sending a code enabled
         * with a countdown of 0, ciphertext on and all inputs empty, while codeBtnContent keeps
         * its default send-button text.
         */
        fun initial() = ResetPasswordScreenState(
            emailTips = R.string.string_tips_input_email,
            passwordTips = R.string.string_tips_input_password,
            codeTips = R.string.string_tips_input_ver_code,
            isLoading = false,
            errorMessage = null,
            enableSendCode = true,
            resetPasswordButtonContent = R.string.string_reset_password,
            downTime = 0,
            showCiphertext = true,
            currentVerificationCode = "",
            currentEmail = "",
            currentPassword = "",
        )
    }

}
