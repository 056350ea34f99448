/*
 * A view model for the reset-password screen that turns user input and button taps into events for
 * a nested reducer, and exposes that reducer's state flow to the UI. The input handlers validate
 * text and send change events. Two actions read back the accumulated email, password and code from
 * the reducer's current state value. Sending a code calls the repository and drives a per-second
 * countdown through repeated events. Resetting the password also calls the repository. Every state
 * change goes through sendEvent, so the reducer's reduce is the single place where screen state is
 * rewritten.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.remote.dto.request.ResetPasswordRequest
import com.prirolin.peats.peats.data.remote.dto.request.VerificationCodeRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.ResetPasswordRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.ktx.toMD5Password
import com.prirolin.peats.peats.ktx.toUserName
import com.prirolin.peats.peats.mvi.ResetPasswordScreenEvent
import com.prirolin.peats.peats.mvi.ResetPasswordScreenState
import com.prirolin.peats.peats.util.checkEmailAndTips
import com.prirolin.peats.peats.util.checkPasswordAndTips
import com.prirolin.peats.peats.util.checkVerificationCodeAndTips
import com.prirolin.peats.peats.util.isValidEmail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

@HiltViewModel
class ResetPasswordViewModel @Inject constructor(private val repo: ResetPasswordRepository,
                                                 private val actionRepo: ActionRepository,
                                                 @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher)
    : BaseViewModel<ResetPasswordScreenState, ResetPasswordScreenEvent>() {

    private val reducer = ResetPasswordReducer(initial = ResetPasswordScreenState.initial())
    override val state: Flow<ResetPasswordScreenState>
        get() = reducer.state

    /**
     * Exposes the reducer's own time capsule, so callers see the same state history the reducer
     * records.
     */
    val timeMachine: TimeCapsule<ResetPasswordScreenState> = reducer.timeCapsule

    init {
        recordAction("进入重置密码屏幕")
        // The stored email is sent as an OnEmailChange with a preset tip, skipping
        // checkEmailAndTips, so a pre-filled field shows no validation message on entry.
        val lastEnterMailbox = DataStoreManager.retrieve("SP_KEY_USER_EMAIL_TEMP", "")
        sendEvent(ResetPasswordScreenEvent.OnEmailChange(tips = R.string.string_null_string, email = lastEnterMailbox))
    }


    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * Main.immediate runs the reducer at once when the caller is already on the main thread;
     * otherwise it posts the event to the main thread.
     */
    fun sendEvent(event: ResetPasswordScreenEvent) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            reducer.sendEvent(event)
        }
    }

    fun onEmailChange(email: String) {
        checkEmailAndTips(email) {
            sendEvent(ResetPasswordScreenEvent.OnEmailChange(tips = it, email = email.trim()))
        }
    }

    fun onPasswordChange(password: String) {
        // Input longer than 20 characters is dropped without an event, so the stored password
        // stays at its last accepted value. The length is checked before trimming.
        if (password.length > 20) return
        checkPasswordAndTips(password) {
            sendEvent(ResetPasswordScreenEvent.OnPasswordChange(tips = it, password = password.trim()))
        }
    }

    fun onCodeChange(code: String) {
        // Codes longer than six characters are ignored the same way, which caps what the code
        // field can hold.
        if (code.length > 6) return
        checkVerificationCodeAndTips(code) {
            sendEvent(ResetPasswordScreenEvent.OnCodeChange(tips = it, code = code.trim()))
        }
    }

    fun onResetPassword(resetSuccess: () -> Unit) {
        viewModelScope.launch {
            // All three values are read from the reducer's latest snapshot, so they reflect the
            // last accepted change events rather than raw field text.
            val email = reducer.state.value.currentEmail
            val password = reducer.state.value.currentPassword
            val verificationCode = reducer.state.value.currentVerificationCode

            if (verificationCode.isBlank()) {
                R.string.string_tips_input_ver_code.showToast()
                return@launch
            }
            // The stored password is trimmed and capped at 20 by onPasswordChange. Here a
            // 5-character password fails with a length toast, and 6 passes.
            if (password.length !in 6..20) {
                R.string.string_tips_check_password_length.showToast()
                return@launch
            }

            // The email is converted with toUserName and the password with toMD5Password before
            // the request is built.
            val request = ResetPasswordRequest(
                code = verificationCode,
                username = email.toUserName(),
                password = password.toMD5Password()
            )

            recordAction("提交了重置密码")

            // Errors are handled inside catch, so nothing is emitted and resetSuccess is not
            // called. The launched coroutine then ends normally.
            repo.resetPassword(request)
                .catch { it.outputCatchAndToast() }
                .collect {
                    // The email is saved and the success callback runs once for each value the
                    // flow emits.
                    repo.saveTempEmail(email)
                    R.string.string_reset_password_success.showToast(longTime = true)
                    resetSuccess()
                }
        }
    }

    fun sendVerificationCode() {
        val code = reducer.state.value.currentVerificationCode
        val email = reducer.state.value.currentEmail
        // The method returns silently here, with no toast and no call, when the stored code is
        // longer than six characters.
        if (code.length > 6) {
            return
        }
        if (!email.isValidEmail()) {
            R.string.string_tips_email_format_error.showToast()
            return
        }
        // This resets the code tip to the "input code" prompt while keeping the current code text.
        sendEvent(ResetPasswordScreenEvent.OnCodeChange(tips = R.string.string_tips_input_ver_code, code = code))

        recordAction("发送验证码（${email}）")

        val downTime = 60
        // 倒计时, 默认60秒
        val countDownTime = (0..downTime).reversed()
        // The button is disabled before the network call so it cannot be tapped again while the
        // request is pending.
        viewModelScope.launch {

            sendEvent(
                ResetPasswordScreenEvent.OnSendCode(
                    btnText = R.string.string_timer_send_code_tips,
                    downTime = downTime,
                    enable = false
                )
            )
            repo.sendVerificationCode(request = VerificationCodeRequest(email = email))
                .catch { it.outputCatchAndToast() }
                .collect {
                    repo.saveTempEmail(email)
                    // The range (0..60).reversed() yields 61 values, from 60 down to 0, each shown
                    // for one second, so the countdown lasts about 61 seconds.
                    countDownTime.forEach {
                        sendEvent(
                            ResetPasswordScreenEvent.OnSendCode(
                                btnText = R.string.string_timer_send_code_tips,
                                downTime = it,
                                enable = false
                            )
                        )
                        delay(1000L)
                    }
                }
            // This runs after collect returns, and also right away when catch handled an error, so
            // the button is re-enabled either way.
            sendEvent(
                ResetPasswordScreenEvent.OnSendCode(
                    btnText = R.string.string_send_button_content_text,
                    downTime = 0,
                    enable = true
                )
            )
        }
    }

    fun onChangeShowCiphertext() {
        // The label is chosen from the value before the toggle, because the OnChangeShowCiphertext
        // event is sent after it.
        recordAction("切换密码显示为${if (reducer.state.value.showCiphertext) "明文" else "密文"}")
        sendEvent(ResetPasswordScreenEvent.OnChangeShowCiphertext)
    }

    /**
     * Each branch of reduce copies the previous state and replaces only the fields its event
     * carries, leaving all other fields unchanged.
     */
    class ResetPasswordReducer(initial: ResetPasswordScreenState) :
        Reducer<ResetPasswordScreenState, ResetPasswordScreenEvent>(initial) {

        override fun reduce(oldState: ResetPasswordScreenState, event: ResetPasswordScreenEvent) {
            when (event) {
                is ResetPasswordScreenEvent.OnEmailChange -> {
                    setState(oldState.copy(emailTips = event.tips, currentEmail = event.email))
                }
                is ResetPasswordScreenEvent.OnPasswordChange -> {
                    setState(oldState.copy(passwordTips = event.tips, currentPassword = event.password))
                }
                is ResetPasswordScreenEvent.OnResetPassword -> {
                    // OnResetPassword changes only passwordTips and leaves the stored password and
                    // the other fields untouched.
                    setState(oldState.copy(passwordTips = event.tips))
                }
                is ResetPasswordScreenEvent.OnLoading -> {
                    setState(oldState.copy(isLoading = event.isLoading))
                }
                is ResetPasswordScreenEvent.OnSendCode -> {
                    setState(
                        oldState.copy(
                            enableSendCode = event.enable,
                            codeBtnContent = event.btnText,
                            downTime = event.downTime
                        )
                    )
                }
                ResetPasswordScreenEvent.OnChangeShowCiphertext -> {
                    // The flag is flipped relative to the old state, so two events in a row return
                    // it to its starting value.
                    setState(oldState.copy(showCiphertext = !oldState.showCiphertext))
                }
                is ResetPasswordScreenEvent.OnCodeChange -> {
                    setState(
                        oldState.copy(
                            codeTips = event.tips,
                            currentVerificationCode = event.code
                        )
                    )
                }
            }
        }
    }
}
