/*
 * Drives the registration screen: UI callbacks check input, log action labels through the action
 * repository and turn every change into a RegisterScreenEvent, which the nested reducer folds into
 * an immutable RegisterScreenState. onRegister, sendVerificationCode and login read their inputs
 * from reducer.state.value, so they act on whatever the last reduced state holds. Network work
 * (register, verification code, privacy text, login) runs as flows on the IO dispatcher, while
 * sendEvent moves every state change back to the main thread. A successful registration saves the
 * email under a temporary key, shows a countdown dialog and then calls the caller's toLogin
 * callback.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.enums.BuyChannelEnum
import com.prirolin.peats.peats.data.remote.dto.request.LoginRequest
import com.prirolin.peats.peats.data.remote.dto.request.RegisterRequest
import com.prirolin.peats.peats.data.remote.dto.request.VerificationCodeRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.LoginRepository
import com.prirolin.peats.peats.data.repository.PrivacyRepository
import com.prirolin.peats.peats.data.repository.RegisterRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.MainDispatcher
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.ktx.saveAccountInfo
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.ktx.toMD5Password
import com.prirolin.peats.peats.ktx.toUserName
import com.prirolin.peats.peats.mvi.RegisterScreenEvent
import com.prirolin.peats.peats.mvi.RegisterScreenState
import com.prirolin.peats.peats.util.checkEmailAndTips
import com.prirolin.peats.peats.util.checkPasswordAndTips
import com.prirolin.peats.peats.util.checkVerificationCodeAndTips
import com.prirolin.peats.peats.util.isValidEmail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Hilt supplies the dispatchers by their qualifier annotations, together with repositories for
 * registration and verification codes, login, privacy text and action logging.
 */
@HiltViewModel
class RegisterViewModel @Inject constructor(
    @IODispatcher
    private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher
    private val defaultDispatcher: CoroutineDispatcher,
    @MainDispatcher
    private val mainDispatcher: CoroutineDispatcher,
    private val repo: RegisterRepository,
    private val repoLogin: LoginRepository,
    private val privacyRepo: PrivacyRepository,
    private val actionRepo: ActionRepository,
) : BaseViewModel<RegisterScreenState, RegisterScreenEvent>() {

    /**
     * The reducer is the only owner of screen state. It must stay declared before state at the
     * bottom, because Kotlin runs property initializers in declaration order and state reads
     * reducer while the instance is being built.
     */
    private val reducer = RegisterReducer(RegisterScreenState.initial())

    /**
     * Launching instead of suspending lets the caller return at once, without waiting for the
     * action to be recorded.
     */
    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun setAgreePrivacy(agree: Boolean) {
        // The label gets an extra prefix only when agree is false, so one call logs both choices.
        recordAction("${if (agree) "" else "不"}同意隐私协议")
        sendEvent(RegisterScreenEvent.OnAgreePrivacy(agree))
    }

    fun onRegister(
        toLogin: () -> Unit
    ) {
        // The state is read once here, so edits made while the request is in flight do not change
        // what is sent.
        val email = reducer.state.value.email
        val password = reducer.state.value.password
        val code = reducer.state.value.code
        val vipCode = reducer.state.value.vipCode
        // The request carries the subscription flag as the string "1" or "0" rather than a
        // Boolean.
        val subscribeNews = if (reducer.state.value.subscribeNews) "1" else "0"
        val agreePrivacy = reducer.state.value.agreePrivacy
        val buyChannel = reducer.state.value.buyChannel

        recordAction("点击了注冊（$email）")

        // The checks run from top to bottom, and only the first failing one shows its toast. For
        // example, a valid email and code with a five-character password pass the first four
        // branches and stop at the 6..20 length check, so nothing is sent.
        when {
            email.isBlank() -> {
                R.string.string_tips_input_email.showToast()
            }
            !isValidEmail(email) -> {
                R.string.string_tips_email_format_error.showToast()
            }
            code.isBlank() -> {
                R.string.string_tips_input_ver_code.showToast()
            }
            password.isBlank() -> {
                R.string.string_tips_input_password.showToast()
            }
            password.length !in 6..20 -> {
                R.string.string_tips_check_password_length.showToast()
            }
            buyChannel == BuyChannelEnum.UNKNOWN -> {
                R.string.string_please_select_a_purchase_channel.showToast()
            }
            !agreePrivacy -> {
                // The tip is built from two string resources of the top activity, joined with no
                // separator. It goes through the i18n toast because it is a finished string, not a
                // resource id.
                val value1 =
                    ActivityUtils.getTopActivity().getString(R.string.string_agree_privacy_tips_)
                val value2 =
                    ActivityUtils.getTopActivity().getString(R.string.string_privacy_agreement)
                val finalTips = String.format("%s%s", value1, value2)
                finalTips.showI18nToast()
            }
            else -> {
                // This branch is reached only when every check has passed; hashing and the network
                // call run on the IO dispatcher.
                viewModelScope.launch(ioDispatcher) {
                    val userName = email.toUserName()
                    val md5Password = password.toMD5Password()
                    val buyChannelCode = buyChannel.code
                    // The nickname is the local part of the e-mail address
                    val nikeName = email.split("@")[0]
                    val request = RegisterRequest(
                        userName,
                        md5Password,
                        buyChannelCode,
                        nikeName,
                        code,
                        vipCode,
                        subscribeNews
                    )
                    // Loading is switched off in both the catch branch and the collect branch.
                    sendEvent(RegisterScreenEvent.OnLoading(true))
                    repo.register(request)
                        .catch { throwable ->
                            sendEvent(RegisterScreenEvent.OnLoading(false))
                            throwable.outputCatchAndToast()
                        }.collect {
                            sendEvent(RegisterScreenEvent.OnLoading(false))
                            R.string.string_register_success.showToast()
                            // The email is saved under a temporary key before the login countdown
                            // starts.
                            DataStoreManager.save(
                                "SP_KEY_USER_EMAIL_TEMP",
                                email
                            )
                            delayToLogin(toLogin)
                        }
                }
            }
        }
    }

    fun onPasswordChange(password: String) {
        // Input longer than 20 characters is dropped without an event, so the field keeps its
        // previous value. The length check applies to the untrimmed text, but the stored value is
        // trimmed.
        if (password.length > 20) return
        checkPasswordAndTips(password) {
            sendEvent(RegisterScreenEvent.OnPasswordChange(password.trim(), it))
        }
    }

    fun onEmailChange(email: String) {
        // The checker works out the tip and calls back with it; the email is stored trimmed.
        checkEmailAndTips(email) {
            sendEvent(RegisterScreenEvent.OnEmailChange(email.trim(), it))
        }
    }

    fun onCodeChange(code: String) {
        // Codes longer than six characters are ignored in the same way as over-long passwords.
        if (code.length > 6) return
        checkVerificationCodeAndTips(code) {
            sendEvent(RegisterScreenEvent.OnCodeChange(code.trim(), it))
        }
    }

    fun selectBuyChannel(channelEnum: BuyChannelEnum) {
        sendEvent(RegisterScreenEvent.OnSelectBuyChannel(channelEnum))
    }

    fun sendVerificationCode() {
        val email = reducer.state.value.email
        // The returns in the first two branches end the function after the toast, so only a
        // non-blank, well-formed email reaches the request.
        when {
            email.isBlank() -> {
                R.string.string_tips_input_email.showToast()
                return
            }
            !isValidEmail(email) -> {
                R.string.string_tips_email_format_error.showToast()
                return
            }
            else -> {
                viewModelScope.launch(ioDispatcher) {
                    // The button is set to disabled at 60 before the request goes out, so it shows
                    // as disabled while the request is pending.
                    sendEvent(
                        RegisterScreenEvent.OnSendCode(
                            R.string.string_timer_send_code_tips,
                            60,
                            false
                        )
                    )
                    val request = VerificationCodeRequest(email)
                    sendEvent(RegisterScreenEvent.OnLoading(true))
                    repo.sendVerificationCode(request)
                        .catch {
                            sendEvent(RegisterScreenEvent.OnLoading(false))
                            it.outputCatchAndToast()
                            sendEvent(
                                RegisterScreenEvent.OnSendCode(R.string.string_send_button_content_text, 0, true)
                            )
                        }.collect {
                            sendEvent(RegisterScreenEvent.OnLoading(false))
                            R.string.string_tips_send_code.showToast()
                            // The countdown runs inside collect, so the flow completes only after
                            // it ends. 60 downTo 0 gives 61 ticks one second apart, about 61
                            // seconds before the reset below.
                            withContext(ioDispatcher) {
                                for (i in 60 downTo 0) {
                                    sendEvent(
                                        RegisterScreenEvent.OnSendCode(
                                            R.string.string_timer_send_code_tips,
                                            i,
                                            false
                                        )
                                    )
                                    delay(1000L)
                                }
                            }
                        }
                    // This runs after the flow completes on either path and puts the button back
                    // to its send text, enabled.
                    sendEvent(
                        RegisterScreenEvent.OnSendCode(
                            R.string.string_send_button_content_text,
                            0,
                            true
                        )
                    )
                }
            }
        }
    }

    fun onChangeShowCiphertext(show: Boolean) {
        sendEvent(RegisterScreenEvent.OnChangeShowCiphertext(show))
    }

    /**
     * Every state change passes through here. Events sent from IO coroutines are dispatched to the
     * main thread, and from the main thread Main.immediate runs the reducer at once.
     */
    private fun sendEvent(event: RegisterScreenEvent) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            reducer.sendEvent(event)
        }
    }

    /**
     * The dialog opens at 5. The loop waits before each emit, so it shows 5 again and then 4 down
     * to 0; six one-second waits give about six seconds before toLogin.
     */
    private fun delayToLogin(toLogin: () -> Unit) {
        viewModelScope.launch(ioDispatcher) {
            sendEvent(RegisterScreenEvent.OnShowDelayToLoginDialog(true, 5, Destinations.Register))
            for (i in 5 downTo 0) {
                delay(1000L)
                sendEvent(RegisterScreenEvent.OnShowDelayToLoginDialog(true, i, Destinations.Register))
            }
            // The navigation callback and its action record run on the main dispatcher.
            withContext(mainDispatcher) {
                recordAction("注册完成，自动登录")
                toLogin()
            }
        }
    }

    fun showPrivacyContent(show: Boolean) {
        recordAction("${if (show) "" else "不"}显示隐私协议详情")
        sendEvent(RegisterScreenEvent.OnShowPrivacy(show))
        // Hiding the sheet only updates state. The agreement text is fetched each time it is
        // shown; on error a toast appears and the previous content stays.
        if (!show) return
        viewModelScope.launch(ioDispatcher) {
            privacyRepo.getPrivacyAgreementContent().catch { it.outputCatchAndToast() }
                .collect {
                    sendEvent(RegisterScreenEvent.OnUpdatePrivacyContent(it))
                }
        }
    }

    fun onVipCodeChange(vipCode: String) {
        // VIP codes over twelve characters are ignored. Unlike the other fields, the value is
        // stored untrimmed and has no tip.
        if (vipCode.length > 12) return
        sendEvent(RegisterScreenEvent.OnVipCodeChange(vipCode))
    }

    fun onSubscribeNews(isSubscribe: Boolean) {
        val action = if (isSubscribe) "勾选" else "取消"
        recordAction("${action}订阅PeatsAudio资讯")

        sendEvent(RegisterScreenEvent.OnSubscribeNews(isSubscribe))
    }

    fun login(navigateMain: () -> Unit) {
        // The login request is built from the current state, with the password hashed the same way
        // as in registration.
        val loginRequest = LoginRequest(
            reducer.state.value.email,
            reducer.state.value.password.toMD5Password()
        )

        viewModelScope.launch {
            // Failures are only logged, with no toast and no navigation.
            repoLogin.login(loginRequest).catch { e ->
                Timber.w(e)
            }.collect {
                // The logged-in flag and account info are saved before navigateMain is invoked on
                // the main thread.
                DataStoreManager.save("SP_KEY_LOGGED_IN", true)
                it.saveAccountInfo()
                withContext(Dispatchers.Main) {
                    navigateMain.invoke()
                }
            }
        }
    }

    class RegisterReducer(initial: RegisterScreenState) :
        Reducer<RegisterScreenState, RegisterScreenEvent>(initial) {
        /**
         * Each event maps to a copy of the old state with only its own fields changed, so
         * unrelated fields survive every update.
         */
        override fun reduce(oldState: RegisterScreenState, event: RegisterScreenEvent) {
            when (event) {
                is RegisterScreenEvent.OnEmailChange -> {
                    setState(oldState.copy(email = event.email, emailTips = event.tips))
                }
                is RegisterScreenEvent.OnPasswordChange -> {
                    setState(oldState.copy(password = event.password, passwordTips = event.tips))
                }
                is RegisterScreenEvent.OnShowDelayToLoginDialog -> {
                    // Both this event and LoginCountdown write loginCountdown; this one also sets
                    // whether the dialog is shown.
                    setState(
                        oldState.copy(
                            showCountdown = event.show,
                            loginCountdown = event.msg
                        )
                    )
                }
                is RegisterScreenEvent.RegisterFailed -> {
                    setState(oldState.copy(errorMessage = event.errorMessage))
                }
                is RegisterScreenEvent.OnSendCode -> {
                    // The countdown number is stored as text, so 42 becomes "42".
                    setState(
                        oldState.copy(
                            enable = event.enable,
                            codeButtonContent = event.codeButtonContent,
                            verCodeCountdownMsg = event.downTimer.toString()
                        )
                    )
                }
                is RegisterScreenEvent.OnChangeShowCiphertext -> {
                    setState(oldState.copy(showCiphertext = event.showCiphertext))
                }
                is RegisterScreenEvent.OnSelectBuyChannel -> {
                    setState(oldState.copy(buyChannel = event.buyChannel))
                }
                is RegisterScreenEvent.OnCodeChange -> {
                    setState(oldState.copy(code = event.code, codeTips = event.tips))
                }
                is RegisterScreenEvent.OnAgreePrivacy -> {
                    setState(oldState.copy(agreePrivacy = event.agree))
                }
                is RegisterScreenEvent.OnShowPrivacy -> {
                    setState(oldState.copy(showPrivacyContent = event.show))
                }
                is RegisterScreenEvent.OnUpdatePrivacyContent -> {
                    setState(oldState.copy(privacyContent = event.content))
                }
                is RegisterScreenEvent.OnVipCodeChange -> {
                    setState(oldState.copy(vipCode = event.vipCode))
                }
                is RegisterScreenEvent.LoginCountdown -> {
                    setState(oldState.copy(loginCountdown = event.loginCountdownMsg))
                }
                is RegisterScreenEvent.OnSubscribeNews -> {
                    setState(oldState.copy(subscribeNews = event.subscribe))
                }
                is RegisterScreenEvent.OnLoading -> {
                    setState(oldState.copy(isLoading = event.isLoading))
                }
            }
        }
    }

    /**
     * Public state is the reducer's own flow, so collectors see every value that setState
     * publishes.
     */
    override val state: Flow<RegisterScreenState> = reducer.state
}
