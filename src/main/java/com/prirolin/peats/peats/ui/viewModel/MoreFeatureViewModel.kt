/*
 * Backs a screen that lists device functions and their current status, and sends the user's
 * changes back to the device. It loads the function list from the repository, asks the device for
 * each function's status, and merges device reports and user edits into one screen state. Every
 * state change is sent as an event to MoreFeatureReducer, which copies the previous state with one
 * field replaced. Calling init with a navigation callback starts the status listener and the list
 * load, while the constructor's init block already watches the connection, the background image
 * and the version check. Device replies complete per-function deferreds, so the loading indicator
 * clears once every function has answered or one second has passed.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.IAncLevelType
import com.prirolin.peats.peats.data.model.ILangType
import com.prirolin.peats.peats.data.model.IOpenType
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.MoreFeatureRepository
import com.prirolin.peats.peats.data.repository.earbudfit.QccEarbudFitRepositoryImpl
import com.prirolin.peats.peats.mvi.MoreFeatureScreenEvent
import com.prirolin.peats.peats.mvi.MoreFeatureScreenState
import java.util.concurrent.ConcurrentHashMap
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber

/**
 * Owns the reducer and exposes its state. The public set and on methods change the state first and
 * then forward the change to the repository.
 */
@HiltViewModel
class MoreFeatureViewModel @Inject constructor(
    val repo: MoreFeatureRepository,
) : BaseViewModel<MoreFeatureScreenState, MoreFeatureScreenEvent>() {

    /**
     * Maps events to state and nothing else: each event type replaces exactly one field of the old
     * state through copy and keeps all others.
     */
    class MoreFeatureReducer(initial: MoreFeatureScreenState) :
        Reducer<MoreFeatureScreenState, MoreFeatureScreenEvent>(initial) {
        override fun reduce(
            oldState: MoreFeatureScreenState,
            event: MoreFeatureScreenEvent,
        ) {
            when (event) {
                is MoreFeatureScreenEvent.RefreshFunctions -> setState(
                    oldState.copy(functions = event.functions)
                )

                is MoreFeatureScreenEvent.UpdateEnablePersonalizedVolume -> setState(
                    oldState.copy(enablePersonalizedVolume = event.enable)
                )

                is MoreFeatureScreenEvent.UpdateLeftEarMediaVolume -> setState(
                    oldState.copy(leftEarMediaVolume = event.volume)
                )

                is MoreFeatureScreenEvent.UpdateNotificationVolume -> setState(
                    oldState.copy(notificationVolume = event.volume)
                )

                is MoreFeatureScreenEvent.UpdateRightEarMediaVolume -> setState(
                    oldState.copy(rightEarMediaVolume = event.volume)
                )

                is MoreFeatureScreenEvent.UpdateBgImage -> setState(
                    oldState.copy(bgImage = event.bgImage)
                )

                is MoreFeatureScreenEvent.UpdateLoading -> setState(
                    oldState.copy(isLoading = event.isLoading)
                )

                is MoreFeatureScreenEvent.NeedFocusModeNeedUpgradeDialog ->
                    setState(
                        oldState.copy(needFocusModeNeedUpgradeDialog = event.need)
                    )

                is MoreFeatureScreenEvent.UpdateDolbyMode -> setState(
                    oldState.copy(dolbyMode = event.mode)
                )
            }
        }

    }

    /**
     * Starts from MoreFeatureScreenState.default. Every write in this class goes through this
     * reducer, and updateUiStateByDevice and updateUiStatus read its state back.
     */
    private val _reducer = MoreFeatureReducer(MoreFeatureScreenState.default)
    override val state: Flow<MoreFeatureScreenState>
        get() = _reducer.state

    /**
     * Each call launches its own coroutine in viewModelScope, so callers do not suspend. If the
     * scope is already cancelled, the event is never applied.
     */
    private fun sendEvent(event: MoreFeatureScreenEvent) {
        viewModelScope.launch {
            _reducer.sendEvent(event)
        }
    }

    /**
     * Runs at construction, before init(navigateHistoryDevice) can be called. The three child
     * coroutines run independently, so a slow background image load does not delay the connection
     * watch or the version check.
     */
    init {
        viewModelScope.launch {
            launch {
                // The lambda reads the navigateHistoryDevice property on each call instead of
                // capturing a value. A disconnect seen before init sets the callback does nothing,
                // and later disconnects use whichever callback was set last.
                setConnectStatusListener {
                    navigateHistoryDevice?.invoke()
                }
            }

            launch {
                repo.getBgImage().let { bgImage ->
                    sendEvent(MoreFeatureScreenEvent.UpdateBgImage(bgImage))
                }
            }

            launch {
                // The flag is written whichever way the check answers, so the state always
                // reflects the repository's result once it arrives.
                repo.isChasersLowVersion().let {
                    sendEvent(MoreFeatureScreenEvent.NeedFocusModeNeedUpgradeDialog(it))
                }
            }
        }
    }

    /**
     * 每个功能等待设备返回的初始状态，供 syncStatusFromDevice 等待
     */
    private val initialStatusMap = ConcurrentHashMap<FunctionEnum, CompletableDeferred<FunctionStatusEnum>>()
    private val cachedStatus = mutableMapOf<FunctionEnum, FunctionStatusEnum>()
    /**
     * Null until init(navigateHistoryDevice) assigns it.
     */
    var navigateHistoryDevice: (() -> Unit)? = null

    /**
     * Stores the callback and launches the status listener before updateFunctions starts the
     * device read. withContext returns only after its launched children finish, so this call stays
     * suspended for as long as the status collection runs.
     */
    suspend fun init(navigateHistoryDevice: () -> Unit) = withContext(Dispatchers.IO) {
        this@MoreFeatureViewModel.navigateHistoryDevice = navigateHistoryDevice

        launch {
            setFunctionStatusListener()
        }
        // updateFunctions launches in viewModelScope rather than in this withContext block, so
        // init does not wait for the list collection.
        updateFunctions()
    }

    /**
     * 检测到设备不在线，需要立刻进入到设备选择页
     */
    private suspend fun setConnectStatusListener(navigateHistoryDevice: () -> Unit) {
        // Every emission that reports a disconnect while no OTA upgrade and no wearing test is
        // running triggers the callback. Repeated disconnected emissions call it again.
        BtConnectStatusModel.state.collect { state ->
            if (!state.isConnected() && !state.isOtaUpgrading && !QccEarbudFitRepositoryImpl.isWearingTest) {
                // Runs the callback on Dispatchers.Main.immediate, which skips the extra dispatch
                // when already on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    navigateHistoryDevice.invoke()
                }
            }
        }
    }

    /**
     * 获取功能列表
     */
    private fun updateFunctions() = viewModelScope.launch {
        // Each list emission repeats the whole sequence: publish the list, reapply statuses, then
        // start a fresh device read. An error in the flow is logged and ends the collection
        // without touching the state.
        repo.getFunctions()
            .catch { Timber.w(it) }
            .collect { functions ->
                Timber.d("getFunctions(${functions.size}) = $functions")
                // The list is published before any status is applied, because updateUiStatus only
                // replaces entries already present in the reducer's list.
                sendEvent(MoreFeatureScreenEvent.RefreshFunctions(functions))

                // 然后再刷新每个功能的状态
                functions.forEach { function ->
                    cachedStatus[function.functionEnum]?.apply {
                        updateUiStatus(function, this)
                    }
                }

                // 首先同步一次设备的状态，并等待 setFunctionStatusListener 更新 UI 状态
                syncStatusFromDevice(functions)
            }
    }

    /**
     * The state event is launched first and the raw float is passed to the repository unchanged.
     * Device reports for this slider arrive as 0..100 and are divided by 100 before reaching the
     * state.
     */
    fun setNotificationVolumeLevel(volume: Float) = viewModelScope.launch {
        sendEvent(MoreFeatureScreenEvent.UpdateNotificationVolume(volume))
        repo.setNotificationVolumeLevel(volume)
    }


    /**
     * Same pattern as the notification volume: update the state first, then forward the float.
     */
    fun setLeftPersonalizedVolumeLevel(volume: Float) = viewModelScope.launch {
        sendEvent(MoreFeatureScreenEvent.UpdateLeftEarMediaVolume(volume))
        repo.setLeftEarMediaVolume(volume)
    }

    fun setRightPersonalizedVolumeLevel(volume: Float) = viewModelScope.launch {
        sendEvent(MoreFeatureScreenEvent.UpdateRightEarMediaVolume(volume))
        repo.setRightEarMediaVolume(volume)
    }

    /**
     * 1. updateFunctions() -> 得到 functions
     * 2. syncStatusFromDevice(functions) -> 让 repo 发送 SDK 命令
     * 3. updateUiStatus() -> 让 UI 组件更新 UI 状态
     */
    private fun syncStatusFromDevice(functions: List<Function>) = viewModelScope.launch {
        // 显示所有功能的加载状态
        sendEvent(MoreFeatureScreenEvent.UpdateLoading(true))
        // 初始化每个功能的 CompletableDeferred
        functions.forEach { function ->
            initialStatusMap[function.functionEnum] = CompletableDeferred()
        }

        // 发送 SDK 请求设备状态的命令
        repo.readStatusFromDevice(functions)

        // 设置 1 秒超时
        withTimeoutOrNull(1000) {
            // Waits on each deferred in list order under one shared 1000 ms budget. The null that
            // withTimeoutOrNull returns on timeout is ignored, so loading is cleared either way.
            // For example, with three functions where two answer within 200 ms and the third never
            // does, loading clears at 1000 ms; an empty list clears it at once. Each sync replaces
            // the deferred for every listed function, so replies that arrived before the new
            // deferred existed do not count.
            functions.forEach { function ->
                // 等待所有状态返回结果
                initialStatusMap[function.functionEnum]?.await()
            }
        }
        // 关闭加载状态
        sendEvent(MoreFeatureScreenEvent.UpdateLoading(false))
    }

    /**
     * 订阅设备返回的状态
     */
    private suspend fun setFunctionStatusListener() = withContext(Dispatchers.Default) {
        // launchIn starts the collection in this withContext scope and returns at once. The log
        // below therefore prints immediately, while withContext keeps waiting for the collection
        // to end.
        repo.getFunctionStatusFlow().onEach { event ->
            Timber.d("EventBus.events = $event")
            // Most branches go through updateUiStateByDevice, which also completes the waiting
            // deferred. The prompt volume branch only moves the slider and completes no deferred.
            when (event) {
                // switch
                is FunctionStatusEvent.OnAdaptiveVolumeStatus ->
                    updateUiStateByDevice(event, FunctionEnum.ADAPTIVE_VOLUME)

                is FunctionStatusEvent.OnDisEnableTouchType ->
                    updateUiStateByDevice(event, FunctionEnum.DISABLE_ALL_TOUCHES)

                is FunctionStatusEvent.OnDolbySoundEffectStatus ->
                    updateUiStateByDevice(event, FunctionEnum.DOLBY_SOUND_EFFECT)

                is FunctionStatusEvent.OnDoubleConnectType ->
                    updateUiStateByDevice(event, FunctionEnum.DOUBLE_DEVICE_CONNECT)

                is FunctionStatusEvent.OnDynamicBassType ->
                    updateUiStateByDevice(event, FunctionEnum.DYNAMIC_BASS)

                is FunctionStatusEvent.OnDynamicEqModeType ->
                    updateUiStateByDevice(event, FunctionEnum.DYNAMIC_EQ_MODE)

                is FunctionStatusEvent.OnGameModelType ->
                    updateUiStateByDevice(event, FunctionEnum.GAME_MODE)

                is FunctionStatusEvent.OnInEarDetectionType ->
                    updateUiStateByDevice(event, FunctionEnum.IN_EAR_DETECTION)

                is FunctionStatusEvent.OnLightType ->
                    updateUiStateByDevice(event, FunctionEnum.LIGHT_EFFECT_SWITCH)

                is FunctionStatusEvent.OnMovieModelType ->
                    updateUiStateByDevice(event, FunctionEnum.MOVIE_MODEL)

                is FunctionStatusEvent.OnLeAudioStatus ->
                    updateUiStateByDevice(event, FunctionEnum.LE_AUDIO)

                is FunctionStatusEvent.OnLdacStatus ->
                    updateUiStateByDevice(event, FunctionEnum.LDAC)

                is FunctionStatusEvent.OnPanoramicSound ->
                    updateUiStateByDevice(event, FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL)

                is FunctionStatusEvent.OnPersonalizedVolumeStatus -> {
                    // One personalized volume event carries the switch state and both ear levels,
                    // so it updates the switch and both sliders.
                    updateUiStateByDevice(event, FunctionEnum.PERSONALIZED_VOLUME_SWITCH)
                    // 更新个性化音量
                    updatePersonalizedVolumeLevel(event.volumeL, Direction.LEFT)
                    updatePersonalizedVolumeLevel(event.volumeR, Direction.RIGHT)
                }

                // slider
                is FunctionStatusEvent.OnPromptVolumeLevel ->
                    updateNotificationVolumeLevel(event.volume)

                // others
                is FunctionStatusEvent.OnVoiceLangStatus ->
                    updateUiStateByDevice(event, FunctionEnum.SWITCH_VOICE_PACKAGE)

                is FunctionStatusEvent.OnWaterDrainStatus ->
                    updateUiStateByDevice(event, FunctionEnum.WATER_DRAIN_FUNCTION)

                is FunctionStatusEvent.OnFallDetectionStatus ->
                    updateUiStateByDevice(event, FunctionEnum.FALL_DETECTION)

                else -> Timber.w("意外的设备状态更新：EventBus.events = $event")
            }
        }.launchIn(this)
        Timber.d("功能状态监听器设置完成")
    }

    /**
     * 根据设备反馈，把最新的 UI 状态，更新到 UI 界面。
     */
    private suspend fun <T : FunctionStatusEvent> updateUiStateByDevice(event: T, functionEnum: FunctionEnum) {
        // 获取功能的状态（开关、降噪等级或语音包）
        val status = when (event) {
            is IOpenType -> FunctionStatusEnum.getSwitchStatus(event.openStatus)
            is IAncLevelType -> FunctionStatusEnum.getAncLevelStatus(event.level)
            is ILangType -> FunctionStatusEnum.getVoicePack(event.langCode)
            else -> FunctionStatusEnum.NONE.also {
                Timber.w("意外的设备状态更新：EventBus.events = $it")
            }
        }
        // 然后通知 syncStatusFromDevice(functions)，改回加载状态
        initialStatusMap[functionEnum]?.let { deferred ->
            if (!deferred.isCompleted)
                // The status comes from the first of IOpenType, IAncLevelType and ILangType that
                // the event implements, in that order. The isCompleted check keeps the first
                // reported status as the deferred's result. Later reports for the same function
                // still update the UI below but no longer affect the loading wait.
                deferred.complete(status)
        }
        // 刷新 UI 状态
        // 1. 获取最新的 functions，2. 拿到对应的 function
        state.firstOrNull()?.functions?.firstOrNull { it.functionEnum == functionEnum }?.also { function ->
            updateUiStatus(function, status)
        } ?: run {
            // Only the current state value is read. If the list has not been published yet or
            // lacks this function, the status is just logged.
            Timber.d("功能未找到，状态已缓存: $functionEnum -> $status")
        }
        Timber.tag("更新功能状态").d(
            "updateUiStateByDevice: 设备返回了功能状态，更新UI -> " +
                "event=$event, functionEnum=$functionEnum, newStatus=$status"
        )
    }

    private fun updateUiStatus(
        function: Function,
        newStatus: FunctionStatusEnum,
    ) {
        // Rebuilds the list from the reducer's current value on the main thread, where the events
        // apply in turn, and replaces only the entry with the same functionEnum. If no entry
        // matches, the list is unchanged.
        viewModelScope.launch { _reducer.sendEvent(MoreFeatureScreenEvent.RefreshFunctions(
            functions = _reducer.state.value.functions.map {
                // Entries match by functionEnum alone. The replacement is copied from the passed
                // function, so its other fields overwrite those of the list entry.
                if (it.functionEnum == function.functionEnum) {
                    function.copy(currStatus = newStatus)
                } else it
            }
        )) }

    }


    private fun updateNotificationVolumeLevel(level: Int) {
        // Out-of-range device levels are clamped before scaling: 150 becomes 100 and then 1.0f, -5
        // becomes 0f, and 42 becomes 0.42f.
        val finalLevel = level.coerceIn(0, 100)
        Timber.d("更新提示音音量: $finalLevel")
        sendEvent(MoreFeatureScreenEvent.UpdateNotificationVolume(turnPercentFloat(finalLevel)))
    }

    private fun updatePersonalizedVolumeLevel(level: Int, direction: Direction) {
        val finalLevel = level.coerceIn(0, 100)
        Timber.d("更新${if (direction == Direction.LEFT) "左" else "右"}耳媒体音量: $finalLevel")
        // Direction picks which reducer event receives the scaled value; both ears use the same
        // 0..100 clamp as the prompt volume.
        when (direction) {
            Direction.LEFT -> sendEvent(MoreFeatureScreenEvent.UpdateLeftEarMediaVolume(turnPercentFloat(finalLevel)))
            Direction.RIGHT -> sendEvent(MoreFeatureScreenEvent.UpdateRightEarMediaVolume(turnPercentFloat(finalLevel)))
        }
    }

    /**
     * 用户点击 itemSwitch时 / or slider 拖拽时，触发
     * 1. updateUiStatus(function, status) 刷新 UI
     * 2. repo.sendToDevice(function, status.statusCode) 发送 SDK 指令
     */
    fun onFunctionChange(function: Function, status: FunctionStatusEnum) = viewModelScope.launch {
        // 直接修改 UI 状态
        updateUiStatus(function, status)
        // The UI change is launched before the device command, and only status.statusCode is sent.
        // Later device replies pass through updateUiStateByDevice and can overwrite this value.
        repo.sendToDevice(function, status.statusCode)
    }

    /**
     * A switch toggle maps to OPEN or CLOSE and then takes the same path as any other function
     * change.
     */
    fun onSwitchChange(function: Function, checked: Boolean) {
        onFunctionChange(
            function,
            if (checked) FunctionStatusEnum.OPEN else FunctionStatusEnum.CLOSE,
        )
    }

    /**
     * Only forwards to the repository and changes no state.
     */
    fun resetDevice() = viewModelScope.launch {
        repo.resetDevice()
    }

    /**
     * The state takes the new mode first, then the repository applies it, as with the volume
     * setters.
     */
    fun switchDolbyMode(mode: Int) = viewModelScope.launch {
        sendEvent(MoreFeatureScreenEvent.UpdateDolbyMode(mode))
        repo.setDolbySoundEffectMode(mode)
    }

    // ------------------
    // helper functions
    // ------------------

    enum class Direction {
        LEFT,
        RIGHT,
    }

    /**
     * 1 => 0.01f
     * 89 => 0.89f
     */
    private fun turnPercentFloat(percent: Int) = percent.toFloat() / 100
}
