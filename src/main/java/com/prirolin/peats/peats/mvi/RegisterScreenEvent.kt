/*
 * Defines the closed set of UI events for one screen, each an immutable data class that carries
 * its payload: text values, flags, string resource ids, a navigation destination or a buy channel.
 * Consumers receive one event and read its fields.
 */
package com.prirolin.peats.peats.mvi

import androidx.annotation.StringRes
import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.enums.BuyChannelEnum

/**
 * Because the class is sealed, every subtype is declared here, so a `when` over these events can
 * be exhaustive without an else branch.
 */
sealed class RegisterScreenEvent : UiEvent {

    /**
     * 延迟跳转登录的对话框
     * show: Boolean 是否显示
     * msg: Int 提示文字资源
     * screen: Destinations 跳转目标
     */
    data class OnShowDelayToLoginDialog(
        val show: Boolean,
        @StringRes val msg: Int,
        val screen: Destinations,
    ) : RegisterScreenEvent()

    /**
     * Unlike most events here, this one carries a ready-made message string rather than a resource
     * id.
     */
    data class RegisterFailed(val errorMessage: String) : RegisterScreenEvent()
    /**
     * The countdown text arrives as a string resource id, not as a number.
     */
    data class LoginCountdown(@StringRes val loginCountdownMsg: Int) : RegisterScreenEvent()
    data class OnLoading(val isLoading: Boolean) : RegisterScreenEvent()

    /**
     * 按钮状态改变
     */
    data class OnSendCode(@StringRes val codeButtonContent: Int, val downTimer: Int, val enable: Boolean) :
        RegisterScreenEvent()

    /**
     * The typed text and its hint resource id travel together, so one event updates both.
     */
    data class OnEmailChange(val email: String, @StringRes val tips: Int) : RegisterScreenEvent()
    data class OnPasswordChange(val password: String, @StringRes val tips: Int) : RegisterScreenEvent()

    /**
     * 购买渠道改变
     */
    data class OnSelectBuyChannel(val buyChannel: BuyChannelEnum) : RegisterScreenEvent()

    /**
     * VIP代码改变
     */
    data class OnVipCodeChange(val vipCode: String) : RegisterScreenEvent()

    /**
     * 验证码改变
     */
    data class OnCodeChange(val code: String, @StringRes val tips: Int) : RegisterScreenEvent()

    /**
     * 订阅新闻改变
     */
    data class OnSubscribeNews(val subscribe: Boolean) : RegisterScreenEvent()

    /**
     * 同意隐私协议
     */
    data class OnAgreePrivacy(val agree: Boolean) : RegisterScreenEvent()
    /**
     * The privacy content is passed as a plain string rather than a resource id.
     */
    data class OnUpdatePrivacyContent(val content: String) : RegisterScreenEvent()
    data class OnShowPrivacy(val show: Boolean) : RegisterScreenEvent()
    data class OnChangeShowCiphertext(val showCiphertext: Boolean) : RegisterScreenEvent()
}
