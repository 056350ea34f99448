/*
 * Holds the login-screen state as an immutable data class, so each change yields a new instance
 * via copy; initial() builds the first one.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.base.utils.DataStoreManager

data class LoginScreenState(
    val email: String,
    val password: String,
    val emailTips: Int,
    val passwordTips: Int,
    val isLoading: Boolean = false,
    val showCiphertext: Boolean = true,
    val errorMessage: String? = null,
    val checkedAgreePrivacy: Boolean,
    val showPrivacy: Boolean,
    val argsPrivacyContent: String,
) : UiState {
    companion object {
        /**
         * Email is prefilled from the DataStoreManager entry, with an empty-string default; tips
         * start as string resource ids, and isLoading, showCiphertext and errorMessage keep their
         * defaults.
         */
        fun initial() = LoginScreenState(
            DataStoreManager.retrieve(
                "SP_KEY_USER_EMAIL_TEMP",
                ""
            ), "",
            R.string.string_tips_input_email,
            R.string.app_string_enter_your_password,
            checkedAgreePrivacy = false,
            showPrivacy = false,
            argsPrivacyContent = ""
        )
    }
}
