/*
 * Holds everything the registration screen shows as one immutable value: the inputs, whether the
 * password is masked, hint and button texts as string resource IDs, loading and error status,
 * countdowns, the privacy and newsletter checkboxes, and the privacy popup and membership-code
 * field. The companion's initial() builds the starting value.
 */
package com.prirolin.peats.peats.mvi

import androidx.annotation.StringRes
import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.enums.BuyChannelEnum

/**
 * Compose treats a value marked Immutable as never changing after it is built, so every change
 * must come as a new instance, such as one made with the data class copy.
 */
@androidx.compose.runtime.Immutable
data class RegisterScreenState(
    val email: String,
    val password: String,
    val code: String,
    val buyChannel: BuyChannelEnum,
    val enable: Boolean,
    @StringRes val emailTips: Int,
    @StringRes val passwordTips: Int,
    @StringRes val codeTips: Int,
    val showCiphertext: Boolean,//是否以密文显示密码

    val isLoading: Boolean,
    val errorMessage: String?,
    @StringRes val codeButtonContent: Int,
    val verCodeCountdownMsg: String,

    val loginCountdown: Int,//登录重试倒计时
    val showCountdown: Boolean,//展示倒计时
    val agreePrivacy: Boolean,//隐私政策用户是否勾选同意
    val subscribeNews: Boolean,//订阅新闻

    val showPrivacyContent: Boolean,//显示隐私政策弹框
    val privacyContent: String,//弹框隐私政策内容
    val vipCode: String,//会员码
    val showVipCode: Boolean//显示会员码输入框
) : UiState {
    companion object {
        /**
         * Starts with empty inputs, the password masked, the form enabled, privacy not agreed and
         * news subscribed. The login countdown starts at 5 and the code countdown text at "60".
         */
        fun initial(): RegisterScreenState {
            return RegisterScreenState(
                email = "",
                password = "",
                code = "",
                buyChannel = BuyChannelEnum.UNKNOWN,
                agreePrivacy = false,
                loginCountdown = 5,
                isLoading = false,
                errorMessage = null,
                emailTips = R.string.string_tips_input_email,
                passwordTips = R.string.app_string_enter_your_password,
                codeTips = R.string.string_tips_input_ver_code,
                showCiphertext = true,
                enable = true,
                codeButtonContent = R.string.string_send_button_content_text,
                verCodeCountdownMsg = "60",
                showCountdown = false,
                subscribeNews = true,
                showPrivacyContent = false,
                privacyContent = "",
                vipCode = "",
                showVipCode = false
            )
        }
    }
}
