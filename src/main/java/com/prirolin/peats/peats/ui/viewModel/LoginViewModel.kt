/*
 * Drives the login screen: UI callbacks turn input into LoginScreenEvent values, which
 * LoginReducer folds into a single LoginScreenState exposed as a flow and through a time capsule.
 * onLogin reads the current state and validates the email, the password length and the privacy
 * checkbox in that order. Only after all checks pass does it save the email and call the login
 * repository, then persist the logged-in flag and account data before running the caller's
 * callback on the main thread. Most user actions are also recorded through the action repository
 * on a background coroutine, and privacy agreement text is fetched on demand and folded into state
 * through the same event path.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.remote.dto.request.LoginRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.LoginRepository
import com.prirolin.peats.peats.data.repository.PrivacyRepository
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.ktx.toMD5Password
import com.prirolin.peats.peats.ktx.toUserName
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.ktx.saveAccountInfo
import com.prirolin.peats.peats.mvi.LoginScreenEvent
import com.prirolin.peats.peats.mvi.LoginScreenState
import com.prirolin.peats.peats.util.checkEmailAndTips
import com.prirolin.peats.peats.util.checkPasswordAndTips
import com.prirolin.peats.peats.util.isValidEmail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import timber.log.Timber

/**
 * Hilt supplies the IO dispatcher and three repositories, and the reducer is created with the
 * initial state once per view model instance.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    private val repo: LoginRepository,
    private val repoPrivacy: PrivacyRepository,
    private val actionRepo: ActionRepository
) : BaseViewModel<LoginScreenState, LoginScreenEvent>() {


    // Reducer
    private val reducer = LoginReducer(LoginScreenState.initial())

    /**
     * Runs on construction, so every new instance records one screen-entry action before any UI
     * event arrives.
     */
    init {
        // 开始记录动作
        recordAction("进入登录屏幕")
    }

    // Flow<State>
    override val state: Flow<LoginScreenState>
        get() = reducer.state

    // 暴露时间胶囊
    val timeMachine: TimeCapsule<LoginScreenState>
        get() = reducer.timeCapsule

    // 记录动作
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        // Launched on Dispatchers.Default and not awaited, so callers continue immediately and
        // recordings from several quick calls may finish in any order.
        actionRepo.recordAction(action)
    }

    /**
     * 接收UI层事件并分发
     */
    private fun sendEvent(event: LoginScreenEvent) {
        // Main.immediate applies the reducer update without a redispatch when already on the main
        // thread, so state changes from text input keep their call order.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            reducer.sendEvent(event)
        }
    }

    /**
     * 保存临时用户数据
     */
    fun saveTempEmail(onSaveSuccess: () -> Unit = {}) {
        viewModelScope.launch(ioDispatcher) {
            // The email is read when the coroutine runs, so whatever the state holds at that
            // moment is stored under the temporary key.
            DataStoreManager.save("SP_KEY_USER_EMAIL_TEMP", reducer.state.value.email)
            withContext(Dispatchers.Main) {
                // The callback runs on the main thread only after the save returns, and a save
                // that throws skips it.
                onSaveSuccess.invoke()
            }
        }
    }


    /**
     * 处理登录事件
     * 1、邮箱/密码 非空校验
     * 2、邮箱格式校验
     * 3、密码位数校验
     */
    fun onLogin(onMain: () -> Unit) {
        viewModelScope.launch(ioDispatcher) {
            // These three values come from separate state reads and feed only the checks below;
            // the request further down reads the state again.
            val email = reducer.state.value.email
            val password = reducer.state.value.password
            val checkedAgreePrivacy = reducer.state.value.checkedAgreePrivacy
            // 1、邮箱/密码 非空校验
            if (email.isBlank()) {
                R.string.string_tips_input_email.showToast()
                return@launch
            }
            // 2、邮箱格式校验
            if (!email.isValidEmail()) {
                R.string.string_tips_email_format_error.showToast()
                return@launch
            }
            if (password.isBlank()) {
                R.string.string_tips_input_password.showToast()
                return@launch
            }
            // 3、密码位数校验
            val lengthCount = password.length
            // Accepts lengths 6 through 20 inclusive: 5 and 21 are both rejected, which matches
            // the 20-character cap in onPasswordChange.
            if (6 > lengthCount || lengthCount >= 21) {
                R.string.string_tips_check_password_length.showToast()
                return@launch
            }
            // 不勾选隐私协议就不让登录
            if (!checkedAgreePrivacy) {
                "${
                    ActivityUtils.getTopActivity().getString(R.string.string_agree_privacy_tips_)
                }${
                    ActivityUtils.getTopActivity().getString(R.string.string_privacy_agreement)
                }".showI18nToast()
                // The toast text joins two string resources taken from the top activity, so the
                // tip and the agreement name appear in one message.
                return@launch
            }

            // Called without a callback, it launches its own coroutine, so the login request does
            // not wait for the email save to finish.
            saveTempEmail()
            // 记录动作
            recordAction("点击了登录(${email})，且通过格式合法校验")
            // Email and password are re-read from state rather than taken from the validated
            // locals, and the request carries the userName form and the MD5 form instead of the
            // raw text.
            val request = LoginRequest(
                userName = reducer.state.value.email.toUserName(),
                password = reducer.state.value.password.toMD5Password()
            )
            repo.login(request)
                .catch {
                    // An error ends the flow after the toast helper runs, so the logged-in flag is
                    // not written and onMain is not called.
                    it.outputCatchAndToast()
                }
                .collect {
                    // Each emitted result sets the logged-in flag and stores account data before
                    // the callback, so if the flow emits more than once, onMain runs once per
                    // emission.
                    DataStoreManager.save("SP_KEY_LOGGED_IN", true)
                    // 持久化用户账号数据
                    it.saveAccountInfo()
                    withContext(Dispatchers.Main) {
                        onMain.invoke()
                    }
                }
        }
    }

    /**
     * 邮箱地址变更
     */
    fun onEmailChange(email: String) {
        // The tip resource comes from the email check, and the event stores the trimmed email, so
        // leading or trailing spaces never reach state.
        email.checkEmailAndTips { emailTipsRes ->
            sendEvent(LoginScreenEvent.OnEmailChange(email.trim(), emailTipsRes))
        }
    }

    /**
     * 密码变更
     */
    fun onPasswordChange(password: String) {
        // Input longer than 20 characters is dropped and the previous password stays in state; the
        // length is measured before trimming, so 21 characters that include spaces are also
        // rejected.
        if (password.length > 20) return
        password.checkPasswordAndTips { password_tips ->
            sendEvent(LoginScreenEvent.OnPasswordChange(password.trim(), password_tips))
        }
    }

    /**
     * 设置密码明文密文
     */
    fun setShowCiphertext(ciphertext: Boolean) {
        recordAction("密码显示为${if (ciphertext) "密文" else "明文"}")
        sendEvent(LoginScreenEvent.ShowCiphertext(ciphertext))
    }

    /**
     * 显示隐私协议内容
     */
    fun showPrivacyContent(show: Boolean) {
        recordAction("${if (show) "" else "不"}显示隐私协议内容")
        // Hiding needs no fetch, so it updates state directly and returns.
        if (!show) {
            sendEvent(LoginScreenEvent.ShowPrivacyAgreeContent(false))
            return
        }
        viewModelScope.launch {
            repoPrivacy.getPrivacyAgreementContent()
                .catch {
                    Timber.w(it)
                    // On failure the content stays hidden and the content field carries the error
                    // text, or an empty string when the exception has no message.
                    sendEvent(LoginScreenEvent.ShowPrivacyAgreeContent(false, it.localizedMessage ?: ""))
                }
                .collect {
                    // Each emitted value shows the content with the fetched text.
                    sendEvent(LoginScreenEvent.ShowPrivacyAgreeContent(true, it))
                }
        }
    }

    /**
     * 勾选隐私协议复选框
     */
    fun checkedPrivacy(checked: Boolean) {
        recordAction("${if (checked) "勾选" else "取消勾选"}了隐私协议复选框")
        sendEvent(LoginScreenEvent.OnAgreePrivacy(checked))
    }

    class LoginReducer(initial: LoginScreenState) :
        Reducer<LoginScreenState, LoginScreenEvent>(initial) {
        /**
         * Each event replaces only its own fields through copy, so fields such as email and
         * password keep their values across unrelated events.
         */
        override fun reduce(oldState: LoginScreenState, event: LoginScreenEvent) {
            when (event) {
                is LoginScreenEvent.LoginFailed -> {
                    setState(oldState.copy(errorMessage = event.errorMessage))
                }

                is LoginScreenEvent.OnAgreePrivacy -> {
                    setState(oldState.copy(checkedAgreePrivacy = event.agree))
                }

                is LoginScreenEvent.OnEmailChange -> {
                    setState(oldState.copy(email = event.email, emailTips = event.tipsResId))
                }

                is LoginScreenEvent.OnPasswordChange -> {
                    setState(
                        oldState.copy(
                            password = event.password,
                            passwordTips = event.tips
                        )
                    )
                }

                is LoginScreenEvent.ShowCiphertext -> {
                    setState(oldState.copy(showCiphertext = event.showCiphertext))
                }

                is LoginScreenEvent.ShowPrivacyAgreeContent -> {
                    setState(oldState.copy(showPrivacy = event.show, argsPrivacyContent = event.content))
                }

            }
        }
    }
}
