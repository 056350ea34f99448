/*
 * Drives the earbud fit-test screen. User actions and repository fit results are turned into
 * screen events, and an inner reducer folds those events into the state the UI observes. Starting
 * the test moves the screen to its detection step and reconnects through the repository, and only
 * then sends the START command. Each successful result becomes a tip and colour for each earbud,
 * followed by a move to the result step. Clearing the view model records a stop action and sends
 * the STOP command.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudPosition
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitResult
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitTestState
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.earbudfit.IEarbudFitRepository
import com.prirolin.peats.peats.data.repository.earbudfit.Result
import com.prirolin.peats.peats.data.repository.earbudfit.ResultStatus
import com.prirolin.peats.peats.mvi.FitInspectionTestScreenEvent
import com.prirolin.peats.peats.mvi.FitInspectionTestScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class EarbudFitViewModel @Inject constructor(
    private val repo: IEarbudFitRepository,
    private val actionRepo: ActionRepository
) : BaseViewModel<FitInspectionTestScreenState, FitInspectionTestScreenEvent>() {

    /**
     * Builds each new screen state by copying the previous one and replacing only the fields the
     * event carries, so unrelated fields such as step or loading keep their values across events.
     */
    class FitInspectionTestReducer(
        initial: FitInspectionTestScreenState
    ) : Reducer<FitInspectionTestScreenState, FitInspectionTestScreenEvent>(initial) {

        override fun reduce(
            oldState: FitInspectionTestScreenState,
            event: FitInspectionTestScreenEvent
        ) {
            when (event) {
                is FitInspectionTestScreenEvent.UpdateStep -> {
                    setState(oldState.copy(step = event.step))
                }

                is FitInspectionTestScreenEvent.UpdateLeftResultTips ->
                    setState(
                        oldState.copy(
                            leftResultInfo = event.resultTips,
                            leftResultColor = event.color
                        )
                    )

                is FitInspectionTestScreenEvent.UpdateProductImage -> {
                    setState(
                        oldState.copy(
                            rImageUri = event.rightImgUri,
                            lImageUri = event.leftImgUri
                        )
                    )
                }

                is FitInspectionTestScreenEvent.UpdateRightResultTips ->
                    setState(
                        oldState.copy(
                            rightResultInfo = event.resultTips,
                            rightResultColor = event.color
                        )
                    )

                is FitInspectionTestScreenEvent.SetLoading -> {
                    setState(
                        oldState.copy(
                            loading = event.loading,
                        )
                    )
                }
            }
        }
    }

    /**
     * Starts from the default screen state; this reducer is the only source of the state exposed
     * to the UI.
     */
    val reducer: FitInspectionTestReducer = FitInspectionTestReducer(
        FitInspectionTestScreenState.default
    )
    override val state: Flow<FitInspectionTestScreenState>
        get() = reducer.state

    /**
     * Runs on the Default dispatcher so recording an action never blocks the caller; the returned
     * Job is not awaited anywhere here.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * Main.immediate runs the reducer inline when already on the main thread and dispatches
     * otherwise, so events posted from the Default-dispatcher collector still reach the reducer on
     * main.
     */
    fun sendEvent(event: FitInspectionTestScreenEvent) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            reducer.sendEvent(event)
        }
    }

    private fun showLoadingForDuration(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            sendEvent(FitInspectionTestScreenEvent.SetLoading(true))
            delay(2_000)
            sendEvent(FitInspectionTestScreenEvent.SetLoading(false))
        }
    }

    /**
     * The step is sent before the reset is launched, and the reset runs on its own, so the screen
     * can show the ready step before the repository has finished resetting.
     */
    fun nextToReadyToStart() {
        recordAction("提示信息看完，点击继续")
        sendEvent(FitInspectionTestScreenEvent.UpdateStep(FitInspectionTestScreenState.StepEnum.READY_TO_START))
        viewModelScope.launch {
            repo.reset()
        }
    }

    /**
     * The fit test is started only from the reconnect callback, so START is never sent before the
     * Qualcomm connection step has completed; the callback launches a new coroutine because
     * setFitTest is called from a coroutine.
     */
    fun nextToTesting() = viewModelScope.launch {
        recordAction("点击开始检测")
        sendEvent(FitInspectionTestScreenEvent.UpdateStep(FitInspectionTestScreenState.StepEnum.UNDER_DETECTION))
        repo.disconnectSppAndConnectQualcomm {
            viewModelScope.launch {
                repo.setFitTest(FitTestState.START)
            }
        }
    }

    private fun nextToResult() = viewModelScope.launch {
        sendEvent(FitInspectionTestScreenEvent.UpdateStep(FitInspectionTestScreenState.StepEnum.TEST_RESULT))
    }

    /**
     * Startup order: repository init and result collection are both launched, then the image URIs
     * are read synchronously and sent, so images can appear before init finishes.
     */
    init {
        recordAction("进入佩戴检测屏幕")
        viewModelScope.launch {
            repo.init()
        }

        viewModelScope.launch(Dispatchers.Default) {
            // collectLatest cancels handling of an older result when a newer one arrives; null
            // emissions are skipped.
            repo.fitResultsSharedFlow.collectLatest { result: Result<EarbudsFitResults, Reason>? ->
                result ?: return@collectLatest

                when (result.status) {
                    ResultStatus.SUCCESS -> {
                        Timber.d("ResultStatus.SUCCESS, ${result.data}")
                        // A missing data payload gives null fit statuses, which map to the fail
                        // tip and colour below.
                        val leftFitResult = result.data?.getFitStatus(EarbudPosition.LEFT)
                        val rightFitResult = result.data?.getFitStatus(EarbudPosition.RIGHT)
                        val leftResultPair = getFitMessageId(leftFitResult)
                        val rightResultPair = getFitMessageId(rightFitResult)
                        // Left and right tips are sent before the step change, so the result
                        // screen opens with both tips already queued.
                        sendEvent(
                            FitInspectionTestScreenEvent.UpdateLeftResultTips(
                                resultTips = leftResultPair.first,
                                color = leftResultPair.second
                            )
                        )
                        sendEvent(
                            FitInspectionTestScreenEvent.UpdateRightResultTips(
                                resultTips = rightResultPair.first,
                                color = rightResultPair.second
                            )
                        )
                        nextToResult()
                    }

                    // In-progress and failed results are only logged; they change neither the step
                    // nor the tips.
                    ResultStatus.IN_PROGRESS -> {
                        Timber.d(" ResultStatus.IN_PROGRESS,${result.data}")
                    }

                    ResultStatus.FAIL -> {
                        Timber.d(" ResultStatus.FAIL,${result.reason}")
                    }
                }
            }
        }

        val lImageUri = repo.lImageUri
        val rImageUri = repo.rImageUri
        sendEvent(
            FitInspectionTestScreenEvent.UpdateProductImage(
                leftImgUri = lImageUri,
                rightImgUri = rImageUri
            )
        )
    }

    /**
     * The stop action and STOP command run in standalone scopes instead of viewModelScope, which
     * is being torn down along with this view model.
     */
    override fun onCleared() {
        CoroutineScope(Dispatchers.Default).launch {
            actionRepo.recordAction("停止检测")
        }
        stopTest()
        super.onCleared()
    }

    private fun stopTest() = CoroutineScope(Dispatchers.Main.immediate).launch {
        repo.setFitTest(FitTestState.STOP)
    }

    /**
     * Maps a fit status to a string resource id and a display colour. GOOD_FIT and BAD_FIT get
     * their own pair, and null or any other value falls to the fail pair. For example, a left
     * GOOD_FIT and a right null give the good tip on the left and the fail tip on the right.
     */
    private fun getFitMessageId(fitResult: FitResult?): Pair<Int, Color> {
        return when (fitResult) {
            FitResult.GOOD_FIT -> {
                Pair(R.string.earbud_fit_result_good, Color(0xFF3CB371))
            }

            FitResult.BAD_FIT -> {
                Pair(R.string.earbud_fit_result_bad, Color(0xFFDAA520))
            }

            else -> {
                Pair(R.string.earbud_fit_result_fail, Color(0xFFB22222))
            }
        }
    }
}
