/*
 * Drives the privacy-consent screen: public methods log an action, optionally fetch data or write
 * a flag, then send an event to the nested reducer, which turns it into a copied state that the
 * screen collects. Agreeing saves a stored flag and routes to login, denying finishes the top
 * activity and ends the process, and viewing details fetches the agreement content for the dialog.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.PrivacyRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.mvi.PrivacyScreenEvent
import com.prirolin.peats.peats.mvi.PrivacyScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PrivacyViewModel @Inject constructor(
    @IODispatcher
    private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher
    private val defaultDispatcher: CoroutineDispatcher,
    private val repo: PrivacyRepository,
    private val actionRepo: ActionRepository
) : BaseViewModel<PrivacyScreenState, PrivacyScreenEvent>() {

    class PrivacyReducer(initial: PrivacyScreenState) :
        Reducer<PrivacyScreenState, PrivacyScreenEvent>(
            initial
        ) {
        override fun reduce(oldState: PrivacyScreenState, event: PrivacyScreenEvent) {
            when (event) {
                is PrivacyScreenEvent.ShowBgAmin -> {
                    // Ends loading and keeps the detail dialog hidden. The init block sends this
                    // once when the view model is created.
                    setState(
                        oldState.copy(
                            isLoading = false,
                            showPrivacyContent = false
                        )
                    )
                }
                is PrivacyScreenEvent.ChangeDialogStatus -> {
                    // Dialog visibility follows the event's status, and the URL field takes
                    // whatever content the repository emitted.
                    setState(
                        oldState.copy(
                            privacyDetailedUrl = event.privacyContent,
                            showPrivacyContent = event.status
                        )
                    )
                }
                is PrivacyScreenEvent.AgreePrivacyAgreement -> {
                    // Navigation is expressed only by changing the screen field, and the screen is
                    // expected to react to it.
                    setState(oldState.copy(screen = Destinations.Login))
                }
                PrivacyScreenEvent.ToMainScreen -> {
                    setState(oldState.copy(screen = Destinations.Home))
                }
                is PrivacyScreenEvent.DenyPrivacyAgreement -> {
                    // Terminates the process with status 0, so no state is set for this event.
                    exitProcess(0)
                }
            }
        }
    }

    /**
     * Declared before the init block on purpose, since properties and init blocks run in source
     * order; moving init above this line would send events to an uninitialised reducer.
     */
    private val reducer = PrivacyReducer(PrivacyScreenState.initial())

    override val state: Flow<PrivacyScreenState> get() {
        return reducer.state
    }

    fun getTimeMachine(): TimeCapsule<PrivacyScreenState> {
        return reducer.timeCapsule
    }

    /**
     * Returns the Job so a caller could wait on or cancel the logging, though every call here
     * ignores it.
     */
    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun sendEvent(event: PrivacyScreenEvent) {
        // Each call launches its own coroutine and returns at once.
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    init {
        recordAction("进入隐私政策屏幕")
        sendEvent(PrivacyScreenEvent.ShowBgAmin)
    }

    /**
     * 显示隐私协议详细内容
     */
    fun showPrivacyDetailed(show: Boolean) {
        // The negating prefix is added only when show is false, so one message covers both
        // directions.
        recordAction((if (show) "" else "不") + "显示隐私协议内容详情")
        viewModelScope.launch(ioDispatcher) {
            // On an upstream error, a toast is shown and no event is sent, so the dialog state
            // stays as it was.
            repo.getPrivacyAgreementContent().catch {
                it.outputCatchAndToast()
            }.collect {
                sendEvent(
                    PrivacyScreenEvent.ChangeDialogStatus(
                        status = show,
                        privacyContent = it
                    )
                )
            }
        }
    }

    /**
     * 同意隐私协议
     */
    fun agreePrivacyAgreement() {
        recordAction("同意隐私协议")
        // The flag is stored before the event moves on: leaving the screen clears this scope.
        viewModelScope.launch {
            DataStoreManager.save("SP_KEY_AGREE_PRIVACY_AGREEMENT", true)
            sendEvent(PrivacyScreenEvent.AgreePrivacyAgreement)
        }
    }

    /**
     * 否认隐私协议，直接退出应用
     */
    fun denyPrivacyAgreement() {
        recordAction("否认隐私协议")
        viewModelScope.launch(ioDispatcher) {
            // 退出当前activity
            ActivityUtils.getTopActivity().finish()
            // NonCancellable lets the delay and the final event finish even if viewModelScope is
            // cancelled after the activity finishes. This is also why the reducer is called
            // directly instead of through sendEvent, which would launch into that scope.
            withContext(NonCancellable + defaultDispatcher) {
                delay(1000)
                reducer.sendEvent(PrivacyScreenEvent.DenyPrivacyAgreement)
            }
        }
    }

}
