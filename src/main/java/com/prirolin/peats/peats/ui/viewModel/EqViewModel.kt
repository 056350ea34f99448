/*
 * Drives the equalizer screen. It loads preset, custom and adaptive curves for the connected
 * headset, restores the curve last selected for that device, persists new selections and pushes
 * the chosen curve's points to the headset. Screen actions call initData, selectedEq and
 * clearEqSelection. These become EqScreenEvent values that sendEvent hands to EqReducer, and the
 * reducer's state is what the screen observes through state. Every device write goes through
 * sendEqToDeviceById, which looks the curve up by id in the Room DAO. A companion object keeps
 * three mode flags shared by the whole process and mirrors them into a StateFlow of a boolean
 * triple.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.data.remote.dto.request.CustomizeEqRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.data.room.upsert
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.mvi.EqScreenEvent
import com.prirolin.peats.peats.mvi.EqScreenState
import com.prirolin.peats.peats.util.applyEqV3ToDevice
import com.prirolin.peats.peats.util.eqsJsonToEqPoints
import com.prirolin.peats.peats.util.getEqsJson
import com.prirolin.peats.peats.util.needInParallel
import com.prirolin.peats.peats.util.sendCustomEqToDevice
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.sequences.generateSequence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import timber.log.Timber

@HiltViewModel
class EqViewModel @Inject constructor(
    internal val repo: EqRepository,
    private val deviceInfoFactory: DeviceInfoFactory,
    internal val eqDao: EqDao,
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val actionRepo: ActionRepository,
) : BaseViewModel<EqScreenState, EqScreenEvent>() {

    /**
     * Sole owner of the screen state: every change goes through sendEvent. Because sendEvent only
     * launches a coroutine, reading reducer.state.value right after a sendEvent call may not yet
     * show that event.
     */
    internal val reducer = EqReducer(EqScreenState.initial())
    /**
     * Holds the pending hide-loading job so delayDismissLoading can cancel it, which keeps at most
     * one such job pending.
     */
    private var _loadingJob: Job? = null

    override val state: Flow<EqScreenState>
        get() = reducer.state

    fun getTimeMachine(): TimeCapsule<EqScreenState> = reducer.timeCapsule

    /**
     * Fire-and-forget: the returned Job is never awaited by callers here, so the action is
     * recorded in the background.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * 加载所有 EQ 数据，并恢复当前设备上次选中的 EQ
     * 只有非经典 EQ 才会发送到设备
     */
    fun initData() {
        // Without an app connection nothing is loaded and the state stays at
        // EqScreenState.initial().
        if (!repo.isAppConnect()) {
            return
        }

        recordAction("进入EQ屏幕")

        // The lambda is passed as onSuccess and handed to RefreshEqualizersCollector, so the
        // selection restore below runs from the refresh's collect path rather than directly here.
        refreshEqualizers {
            val currEqTypeCode = repo.getCurrEqTypeCode()
            // 读取当前设备保存的选中 EQ ID
            val currEqId = repo.getCurrEqIdByMac().takeIf { it.isNotBlank() }

            // A blank saved id counts as no selection, because takeIf turns it into null.
            if (currEqId != null) {
                // 有保存的选中 EQ，标记选中
                val eqType = EqTypeEnum.getTypeByCode(currEqTypeCode)
                sendEvent(EqScreenEvent.UpdateCurrEqSelected(eqType, currEqId))

                // 只有非经典 EQ 才发送到设备
                if (eqType != EqTypeEnum.CLASSIC) {
                    Timber.d("初始化：选中非经典EQ，发送EQ数据到设备: eqId=$currEqId, eqType=$eqType")
                    sendEqToDeviceById(currEqId)
                } else {
                    Timber.d("初始化：选中经典EQ，不发送EQ数据")
                }
            } else {
                // 没有保存的选中 EQ，选中第一个预设 EQ，不发送到设备
                val defaultEq = reducer.state.value.presetEqs.firstOrNull()
                if (defaultEq != null) {
                    Timber.d("没有记录的选中EQ，选中经典EQ: ${defaultEq.id}，不发送EQ数据")
                    sendEvent(EqScreenEvent.UpdateCurrEqSelected(EqTypeEnum.CLASSIC, defaultEq.id))
                }
            }
        }
    }

    /**
     * 根据 EQ ID 从数据库查询 EQ 数据并发送到设备
     * @param eqId EQ ID
     */
    private fun sendEqToDeviceById(eqId: String) = viewModelScope.launch {
        // Any exception thrown inside is logged by onFailure and does not propagate. The
        // return@launch below works from inside runCatching because runCatching is inline.
        runCatching {
            recordAction("发送EQ到设备：eqId=$eqId")

            // 从数据库读取 EQ
            val eq = eqDao.getEqById(eqId)
            val chipSchemeCode = repo.getChipSchemeCode()
            val breezyFirmwareBTName = repo.breezyFirmwareBTName
            val curFirmwareName = repo.getCurrHeadsetFirmwareName()
            val qualcommChipSchemeCode = repo.qualcommChipSchemeCode
            val gain = repo.getCurrEqMasterGain() // 获取当前 EQ 的 gain 值

            // 获取经典 EQ 用于合并
            val classicEq = eqDao.getClassicEq()
            // Without a classic curve in the database nothing is sent to the device.
            if (classicEq == null) {
                return@launch
            }

            val needInEq = needInParallel()

            // 判断是否是经典 EQ
            val isClassicEq = eq?.type == EqTypeEnum.CLASSIC.code

            // Traced cases: needInEq with a preset or classic curve goes to applyEqV3ToDevice with
            // that curve's points. A custom or adaptive curve can only reach this block when
            // needInEq is true, and it is sent together with the classic curve and the gain. The
            // last branch is reached only when needInEq is false and the curve is classic.
            if (needInEq || isClassicEq) {
                // 解析当前 EQ 的参数
                val mergedPoints = eqsJsonToEqPoints(eq?.gainJson, eq?.freqJson, eq?.qJson)

                // 判断是否是自定义或自适应 EQ
                val isCustomOrAdaptive =
                    (eq?.type == EqTypeEnum.CUSTOMIZE.code || eq?.type == EqTypeEnum.ADAPTIVE.code)

                if (needInEq && !isCustomOrAdaptive) {
                    applyEqV3ToDevice(deviceInfo, mergedPoints)
                } else if (isCustomOrAdaptive) {
                    // 自定义或自适应 EQ，与经典 EQ 一起发送并带上 gain
                    sendCustomEqToDevice(mergedPoints, classicEq, deviceInfo, gain)
                } else {
                    // 合并当前自定义EQ数组到当前选中EQ后发送到设备
                    val allEqs = mergedPoints + CustomizeEqState.customEqs
                    applyEqV3ToDevice(deviceInfo, allEqs)
                }
            } else if (eq != null) {
                // Outside the needInParallel mode, non-classic curves are sent as whole Eq rows. A
                // missing row sends nothing.
                sendCustomEqToDevice(eq, classicEq, deviceInfo)
            }
        }.onFailure {
            Timber.e(it)
        }
    }

    /**
     * Launched with NonCancellable, so the job is not a child of viewModelScope and clearing the
     * view model does not stop the state update and save. The device sends it starts still use
     * viewModelScope. Exceptions are caught by runCatching and the result is discarded.
     */
    fun selectedEq(
        eqTypeEnum: EqTypeEnum,
        mergeClassic: Boolean,
        eqCurve: EqCurve?,
        navigateAdaptive: () -> Unit,
        addOrEditCustomEq: (EqCurve) -> Unit
    ) = viewModelScope.launch(NonCancellable) {
        runCatching {
            when (eqTypeEnum) {
                EqTypeEnum.CUSTOMIZE -> {
                    if (eqCurve == null) {
                        when (mergeClassic) {
                            // Nothing is selected yet, so the callback receives a fresh initial
                            // curve with its id cleared, for the add or edit flow.
                            false -> addOrEditCustomEq(EqCurve.initial().copy(id = ""))
                            true -> {
                                // 点击自定义列表，默认选择第一个自定义EQ
                                val customizeEqs = reducer.state.value.customizeEqs
                                // An empty custom list leaves the selection, the saved parameters
                                // and the device unchanged.
                                val firstCustomEq = customizeEqs.firstOrNull()
                                if (firstCustomEq != null) {
                                    val updatedEqs = customizeEqs.map {
                                        it.copy(selected = it.id == firstCustomEq.id)
                                    }
                                    sendEvent(EqScreenEvent.OnSelectEq(updatedEqs, EqTypeEnum.CUSTOMIZE))

                                    // 保存选中的自定义 EQ
                                    Timber.d("点击自定义列表，保存选中的自定义EQ: ${firstCustomEq.id}")
                                    repo.saveEqCurrentSelectedParam(
                                        EqTypeEnum.CUSTOMIZE.code,
                                        firstCustomEq.id
                                    )
                                    sendEqToDeviceById(firstCustomEq.id)
                                }
                            }
                        }
                    } else {
                        // Only the entry whose id equals eqCurve.id is marked selected. If no
                        // entry matches, all entries are deselected, but the id is still saved and
                        // sent.
                        val updatedEqs = reducer.state.value.customizeEqs.map {
                            it.copy(selected = it.id == eqCurve.id)
                        }
                        sendEvent(EqScreenEvent.OnSelectEq(updatedEqs, EqTypeEnum.CUSTOMIZE))

                        // 保存选中的自定义 EQ
                        Timber.d("保存选中的自定义EQ: ${eqCurve.id}")
                        repo.saveEqCurrentSelectedParam(
                            EqTypeEnum.CUSTOMIZE.code,
                            eqCurve.id
                        )
                        sendEqToDeviceById(eqCurve.id)
                    }
                }

                // Both types go through selectedClassicOrPreset, which reports the change as
                // PRESET, so the reducer sets currentEqType to PRESET even for a classic pick.
                EqTypeEnum.PRESET, EqTypeEnum.CLASSIC -> {
                    if (eqCurve != null) {
                        selectedClassicOrPreset(eqCurve)
                        repo.saveEqCurrentSelectedParam(
                            eqTypeEnum.code,
                            eqCurve.id
                        )
                        // 经典 EQ 不发送到设备
                        if (eqTypeEnum != EqTypeEnum.CLASSIC) {
                            sendEqToDeviceById(eqCurve.id)
                        }
                    } else {
                        Timber.e("选中的预设 EQ 为 null")
                    }
                }

                // Navigation happens first. The adaptive branch only saves the id and sends
                // nothing to the device.
                EqTypeEnum.ADAPTIVE -> {
                    // 跳转自适应
                    navigateAdaptive()

                    // 保存选中的自适应 EQ
                    if (eqCurve != null) {
                        Timber.d("保存选中的自适应EQ: ${eqCurve.id}")
                        repo.saveEqCurrentSelectedParam(
                            EqTypeEnum.ADAPTIVE.code,
                            eqCurve.id
                        )
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * 在预设列表中标记选中的 EQ，其余取消选中
     */
    internal fun selectedClassicOrPreset(
        eqCurve: EqCurve?
    ) {
        // Example: with presets [a, b, c] and eqCurve b, the flags become [false, true, false]. A
        // null eqCurve clears all three flags.
        recordAction("选中一个经典or预设：${eqCurve?.id}")

        val presetEqs = reducer.state.value.presetEqs.toMutableList()
        val updatedEqs = presetEqs.map { preset ->
            when {
                preset.id == eqCurve?.id && eqCurve != null -> preset.copy(selected = true)
                else -> preset.copy(selected = false)
            }
        }

        sendEvent(EqScreenEvent.OnSelectEq(updatedEqs, EqTypeEnum.PRESET))
    }

    /**
     * 刷新均衡器数据，加载预设、自定义和自适应EQ
     */
    private fun refreshEqualizers(onSuccess: () -> Unit) {
        // Shows loading first. A blank firmware name aborts the refresh, and the loading indicator
        // is hidden only after the delay in delayDismissLoading.
        viewModelScope.launch(ioDispatcher) {
            sendEvent(EqScreenEvent.OnShowLoading(true))
            val userId = repo.getCurrUserId()
            val curFirmwareName = repo.getCurrHeadsetFirmwareName()
            val bluetoothMac = repo.getCurrBluetoothMac()
            if (curFirmwareName.isBlank()) {
                Timber.e("固件信息为空，不加载EQ")
                delayDismissLoading()
                return@launch
            }

            val customizeEqRequest =
                CustomizeEqRequest(userId, bluetoothMac, EqTypeEnum.CUSTOMIZE.code)
            val adaptiveEqRequest =
                CustomizeEqRequest(userId, bluetoothMac, EqTypeEnum.ADAPTIVE.code)

            // Each async is awaited at once, so the three fetches run one after another, preset
            // first, then custom, then adaptive.
            val presetEqsFlow = async {
                fetchPresetEqs(curFirmwareName)
            }.await()

            val customizeEqsFlow = async {
                fetchCustomizeEqs(customizeEqRequest)
            }.await()

            val adaptiveEqsFlow = async {
                fetchAdaptiveEqs(adaptiveEqRequest)
            }.await()

            // Exact, case-sensitive comparison with the firmware name.
            val isS21Bean = "S21" == curFirmwareName
            // zip pairs the n-th emission of each flow, so a combined value exists only when all
            // three flows have emitted that many times. An upstream error is handed to
            // RefreshEqualizersError through catch.
            presetEqsFlow.zip(customizeEqsFlow) { presetEqs, customizeEqs ->
                Timber.d("加载EQ数据，S21: $isS21Bean")
                RefreshEqualizersCombine(this@EqViewModel, isS21Bean, presetEqs, customizeEqs)
            }
                .zip(adaptiveEqsFlow) { pair, adaptiveEqs -> RefreshEqualizersPick(this@EqViewModel, pair, adaptiveEqs) }
                .catch { RefreshEqualizersError(this@EqViewModel, it) }
                .collect(RefreshEqualizersCollector(this@EqViewModel, onSuccess))
        }
    }

    /**
     * Example: calls at 0 ms and 1000 ms with the default interval cancel the first job, so
     * loading is hidden once, at about 2500 ms.
     */
    internal fun delayDismissLoading(interval: Long = 1500) {
        _loadingJob?.cancel()
        _loadingJob = viewModelScope.launch(ioDispatcher) {
            delay(interval)
            sendEvent(EqScreenEvent.OnShowLoading(false))
        }
    }

    /**
     * 生成唯一的默认eq name
     */
    internal fun getDefaultCustomEqName(eqs: List<EqCurve>): String {
        // Takes the lowest free numeric suffix. Existing names X1 and X2 give X3, while only X2
        // gives X1. The search always ends because the list of existing names is finite.
        val defaultName = BaseApplication.activity.getString(R.string.string_customize)
        val existingNames = eqs.map { it.nameString }

        return generateSequence(1) { it + 1 }
            .map { "$defaultName$it" }
            .first { it !in existingNames }
    }

    /**
     * 保存eq到数据库
     */
    internal suspend fun saveEqToDatabase(data: EqCurve, eqType: EqTypeEnum) {
        // Destructured in gain, freq, q order, which matches the positional order of the Eq
        // constructor arguments.
        val (gain, freq, q) = data.eqPoints.getEqsJson()
        val eq = Eq(
            data.id,
            data.nameString,
            gain,
            freq,
            q,
            type = eqType.code
        )
        eqDao.upsert(eq)
    }

    /**
     * Each event is reduced in its own coroutine on defaultDispatcher. Unless that dispatcher is
     * single-threaded, two events sent back to back are not guaranteed to be reduced in the order
     * they were sent.
     */
    internal fun sendEvent(event: EqScreenEvent) {
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    /**
     * Asks the factory on every access, using the chip scheme code current at that moment.
     */
    internal val deviceInfo: IDeviceInfo
        get() = deviceInfoFactory.create(repo.getChipSchemeCode())

    /**
     * 清除 EQ 选中状态
     */
    fun clearEqSelection() {
        // 重置为默认的经典 EQ
        sendEvent(EqScreenEvent.UpdateCurrEqSelected(EqTypeEnum.CLASSIC, null))
        // 清除本地保存的选中 EQ
        viewModelScope.launch {
            // Uses the default type argument of saveEqCurrentSelectedParam. The blank id is read
            // back by initData as no saved selection.
            repo.saveEqCurrentSelectedParam(id = "")
        }
    }

    companion object {
        /**
         * Shared by every EqViewModel instance. The positions are first for dynamic EQ, second for
         * movie and third for dynamic bass, as the setters below write them.
         */
        internal val _eqModeStateFlow = MutableStateFlow(Triple(false, false, false))

        val eqModeStateFlow: StateFlow<Triple<Boolean, Boolean, Boolean>> = _eqModeStateFlow.asStateFlow()

        /**
         * Turning a mode on blocks the calling thread in runBlocking while DynamicEqUpdate(value)
         * runs, and the setter does not touch the flow itself. Turning it off only clears the
         * matching triple slot.
         */
        var openDynamicEq: Boolean = false
            set(value) {
                field = value
                if (value) {
                    runBlocking {
                        DynamicEqUpdate(value)
                    }
                } else {
                    _eqModeStateFlow.update { it.copy(first = value) }
                }
            }

        var openMovie: Boolean = false
            set(value) {
                field = value
                if (value) {
                    runBlocking {
                        MovieUpdate(value)
                    }
                } else {
                    _eqModeStateFlow.update { it.copy(second = value) }
                }
            }

        var openDynamicBass: Boolean = false
            set(value) {
                field = value
                if (value) {
                    runBlocking {
                        DynamicBassUpdate(value)
                    }
                } else {
                    _eqModeStateFlow.update { it.copy(third = value) }
                }
            }
    }

    /**
     * Each event replaces only its own fields in a copy of oldState. An OnSelectEq whose type is
     * neither PRESET nor CUSTOMIZE leaves the state unchanged.
     */
    class EqReducer(val initial: EqScreenState) : Reducer<EqScreenState, EqScreenEvent>(initial) {
        override fun reduce(oldState: EqScreenState, event: EqScreenEvent) {
            when (event) {
                is EqScreenEvent.RefreshAllEqData -> {
                    setState(
                        oldState.copy(
                            presetEqs = event.presetEqs,
                            customizeEqs = event.customizeEqs,
                            adaptiveEq = event.adaptiveEqs,
                        )
                    )
                }

                is EqScreenEvent.OnSelectEq -> {
                    when (event.type) {
                        EqTypeEnum.PRESET -> {
                            setState(oldState.copy(currentEqType = event.type, presetEqs = event.eqs))
                        }

                        EqTypeEnum.CUSTOMIZE -> {
                            setState(oldState.copy(currentEqType = event.type, customizeEqs = event.eqs))
                        }

                        else -> {}
                    }
                }

                is EqScreenEvent.AllowAddCustomEq -> {
                    setState(oldState.copy(allowAddCustomEq = event.allowAddCustomEq))
                }

                is EqScreenEvent.RefreshCustomizeEqData -> {
                    setState(oldState.copy(customizeEqs = event.customizeEqs))
                }

                is EqScreenEvent.OnSelectAdaptiveEq -> {
                    setState(oldState.copy(currentEqType = EqTypeEnum.ADAPTIVE, adaptiveEq = event.eq))
                }

                is EqScreenEvent.OnShowLoading -> {
                    setState(oldState.copy(showLoading = event.showLoading))
                }

                is EqScreenEvent.UpdateCurrEqSelected -> {
                    // A null eqId, as sent by clearEqSelection, clears currentEqId while setting
                    // the type.
                    setState(oldState.copy(currentEqType = event.eqType, currentEqId = event.eqId))
                }
            }
        }
    }
}
