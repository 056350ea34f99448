/*
 * Drives the customize-EQ screen: UI calls (slider moves, reset, rename, save, delete, init)
 * become events sent to a nested reducer, which owns the state flow exposed as state. Slider and
 * reset changes are also pushed to the headset through one shared debouncer, using the classic EQ
 * row from the DAO and a device info object built from the stored chip scheme code. Save and
 * delete go through repository flows and switch the loading flag on and off around them. Save and
 * delete read _eq for the record id, and only init sets it; init also starts a listener that
 * navigates away when the connection drops.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.config.CONFIG_EQ_EVENT_INTERVAL
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.remote.dto.request.SaveCustomizeEqRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.mvi.CustomizeEqEvent
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.util.Debouncer
import com.prirolin.peats.peats.util.applyEqV3ToDevice
import com.prirolin.peats.peats.util.eqsJsonToEqPoints
import com.prirolin.peats.peats.util.getEqsJson
import com.prirolin.peats.peats.util.needInParallel
import com.prirolin.peats.peats.util.sendCustomEqToDevice
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltViewModel
class CustomizeEqViewModel @Inject constructor(
    private val repo: EqRepository,
    private val actionRepo: ActionRepository,
    private val eqDao: EqDao,
    private val deviceInfoFactory: DeviceInfoFactory,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IODispatcher private val ioDispatcher: CoroutineDispatcher
) : BaseViewModel<CustomizeEqState, CustomizeEqEvent>() {

    companion object {
        /**
         * Sentinel id passed to init for a new custom EQ; init loads default points for it, and
         * saveCurrentEq sends a null id instead of this value.
         */
        const val EQ_CUSTOMIZE_NEW_ADD_ID = "EQ_CUSTOMIZE_NEW_ADD_ID"
    }

    /**
     * Single holder of screen state; every sendEvent goes through it, and both state and
     * timeMachine read from it.
     */
    private val reducer = CustomizeEqReducer(CustomizeEqState.initial())

    /**
     * Set only by init from the DAO; stays null until that lookup finishes or when no row matches,
     * in which case delete does nothing and save sends a null id.
     */
    private var _eq: Eq? = null

    /**
     * Holds the pending hide-loading timer so each call to delayDismissLoading restarts the 1.5 s
     * window instead of stacking timers.
     */
    private var _loadingJob: Job? = null

    val timeMachine = reducer.timeCapsule

    override val state: Flow<CustomizeEqState>
        get() = reducer.state

    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun sendEvent(event: CustomizeEqEvent) {
        // Each event is dispatched in its own coroutine on the default dispatcher, so two calls in
        // a row are not guaranteed to reach the reducer in call order.
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    fun onChangeSliderBar(index: Int, gain: Double) {
        recordAction("滑动自定义滑块(index=$index,gain=$gain)")
        Timber.d("onChangeSliderBar: index = $index, gain = $gain")
        viewModelScope.launch { applySliderBarChange(index, gain) }
    }
    /**
     * One instance serves both slider writes and reset writes to the device.
     */
    private val debouncer = Debouncer(CONFIG_EQ_EVENT_INTERVAL)
    /**
     * Builds the new point list from the current state, so every drag step reaches the UI through
     * OnEqChange (which also sets loading true), while device writes go through the debouncer.
     * Example: moving index 2 to 3.0 copies only that point and keeps its frequency and Q; an
     * index outside eqPoints throws.
     */
    private suspend fun applySliderBarChange(index: Int, gain: Double) {
        // 加载 1.5s 后消失
        delayDismissLoading()

        val oldEqPoints = reducer.state.value.eqPoints

        val newEqPoint = oldEqPoints[index].copy(gain = gain)
        val newEqPoints = oldEqPoints.toMutableList()
        newEqPoints[index] = newEqPoint

        debouncer.debounce {// 做防抖操作
            // Without a classic EQ row nothing is sent to the device, but the state update below
            // still happens.
            val classicEq = eqDao.getClassicEq() ?: return@debounce
            sendCustomEqToDevice(newEqPoints, classicEq, getDeviceInfo())
        }

        sendEvent(CustomizeEqEvent.OnEqChange(newEqPoints))
    }

    /**
     * 点击重置
     */
    fun resetEq() {
        recordAction("重置自定义EQ")

        sendEvent(CustomizeEqEvent.OnResetClick)
        // OnResetClick turns loading on; this hides it again after 1.5 s.
        delayDismissLoading()

        viewModelScope.launch {
            // The device points are rebuilt from the stored classic EQ, while the reducer zeroes
            // the gains of the on-screen points.
            val eqByMac = eqDao.getClassicEq() ?: return@launch
            val eqPoints = eqsJsonToEqPoints(
                eqByMac.gainJson,
                eqByMac.freqJson,
                eqByMac.qJson
            )

            val inParallel = needInParallel()
            debouncer.debounce {
                // Outside parallel mode the classic points are followed by the default custom
                // points in one list; in parallel mode only the classic points are sent.
                val targetEqPoints = if (inParallel) eqPoints else (eqPoints + CustomizeEqState.customEqs)
                val deviceInfoSate = getDeviceInfo()
                applyEqV3ToDevice(deviceInfoSate,targetEqPoints)
            }
        }
    }

    /**
     * 加载1.5s后消失
     */
    private fun delayDismissLoading() {
        _loadingJob?.cancel()

        // Runs on the IO dispatcher; sendEvent then relaunches on the default dispatcher.
        _loadingJob = viewModelScope.launch(ioDispatcher) {
            delay(1500L)
            sendEvent(CustomizeEqEvent.OnShowLoading(false))
        }
    }

    fun saveCurrentEq(onSave: (eqId: String) -> Unit) {
        // The triple holds gains first, frequencies second and Q third, matching the request
        // fields below.
        val eqsJson = reducer.state.value.eqPoints.getEqsJson()

        val otaCode: String = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
        // Without a stored firmware code nothing is sent and onSave is never called.
        if (otaCode.isBlank()) {
            Timber.e("otaCode is blank")
            return
        }

        val params = SaveCustomizeEqRequest(
            bluetoothAddress = DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", ""),
            bluetoothName = DataStoreManager.retrieve("SP_KEY_HEADSET_BLUETOOTH_NAME", ""),
            email = DataStoreManager.retrieve("SP_KEY_USER_EMAIL", ""),
            fjson = eqsJson.second,
            gainJson = eqsJson.first,
            qjson = eqsJson.third,
            masterGain = DataStoreManager.retrieve("SP_KEY_EQ_MASTER_GAIN", 0.0),
            name = reducer.state.value.eqName,
            otaCode = otaCode,
            type = EqTypeEnum.CUSTOMIZE.code.toString(),
            id = if (_eq?.id == EQ_CUSTOMIZE_NEW_ADD_ID) null else _eq?.id,
            userId = DataStoreManager.retrieve("SP_KEY_USER_ID", "")
        )

        // Loading is cleared on both error and success; on success the callback gets the returned
        // id, then the current type is stored as customize and that id becomes the current EQ for
        // the device.
        viewModelScope.launch {
            sendEvent(CustomizeEqEvent.OnShowLoading(true))
            repo.saveOnCustomizeOrAdapt(params)
                .catch {
                    sendEvent(CustomizeEqEvent.OnShowLoading(false))
                    it.outputCatchAndToast()
                }
                .collect {
                    sendEvent(CustomizeEqEvent.OnShowLoading(false))
                    Timber.d("保存自定义EQ结果：$it")

                    onSave(it.id)
                    recordAction("保存当前EQ:id=${it.id}")

                    DataStoreManager.save("SP_KEY_EQ_CURRENT_TYPE_CODE", EqTypeEnum.CUSTOMIZE.code)
                    repo.setCurrEdIdByMac(it.id)
                }
        }
    }

    fun changeEqName(eqName: String) {
        recordAction("编辑EQ名称:$eqName")
        // Only an empty name is rejected with a toast; a name of just spaces still passes.
        if (eqName.isEmpty()) {
            R.string.string_eq_name_cannot_null.showToast()
            return
        }
        sendEvent(CustomizeEqEvent.OnNameChange(eqName))
    }

    /**
     * Returns the launched job; when no EQ was loaded or it has no id, the coroutine ends early
     * and result is never called.
     */
    fun dropCurrentCustomEq(result: (Boolean) -> Unit) = viewModelScope.launch {
        recordAction("删除当前自定义EQ:id=${_eq?.id}")
        val eq = _eq ?: return@launch
        val eqId = eq.id ?: return@launch

        sendEvent(CustomizeEqEvent.OnShowLoading(true))
        repo.dropCustomizeById(eqId)
            .catch {
                it.outputCatchAndToast()
                sendEvent(CustomizeEqEvent.OnShowLoading(false))
            }
            .collect {
                sendEvent(CustomizeEqEvent.OnShowLoading(false))
                Timber.d("删除自定义EQ结果：$it")
                result(it)
            }
    }

    /**
     * Collects until the calling coroutine is cancelled, running the navigation on the main thread
     * for every disconnected state emitted.
     */
    private suspend fun setConnectStatusListener(navigateHistoryDevice: () -> Unit) {
        BtConnectStatusModel.state.collect {
            if (!it.isConnected()) {
                // 跳转到历史设备界面
                withContext(Dispatchers.Main.immediate) {
                    navigateHistoryDevice()
                }
            }
        }
    }

    fun init(id: String?, navigateHistoryDevice: () -> Unit) =
        viewModelScope.launch {
            recordAction("进入自定义EQ屏幕")
            // 加载 1.5s 后消失
            delayDismissLoading()
            if (id.isNullOrBlank()) {
                // Throwing CancellationException ends this coroutine quietly, so neither the
                // loading nor the listener starts, though the loading timer above is already
                // running.
                throw CancellationException("init: id($id) is null or blank!!  ")
            }

            val isEqNew = id == EQ_CUSTOMIZE_NEW_ADD_ID
            // Launched in viewModelScope rather than as a child, so the loading runs independently
            // of the connection listener below.
            viewModelScope.launch {
                _eq = eqDao.getEqById(id)
                val eqName = _eq?.name ?: "Customize Eq"
                sendEvent(CustomizeEqEvent.OnNameChange(eqName))
                val eqPoints =
                    if (!isEqNew) {
                        _eq = eqDao.getEqById(id)
                        _eq.run {
                            eqsJsonToEqPoints(this?.gainJson, this?.freqJson, this?.qJson)
                        }
                    } else {
                        // For a new EQ the default custom points are used unless overlay to
                        // classic is needed; a missing classic row or unparsable JSON returns
                        // early and leaves the points unset.
                        if (!repo.needOverlayToClassic()) {
                            CustomizeEqState.customEqs
                        } else {
                            // 新增时以经典 EQ 的频点为基础，增益清零
                            val eq = eqDao.getClassicEq() ?: return@launch
                            eqsJsonToEqPoints(
                                eq.gainJson,
                                eq.freqJson,
                                eq.qJson
                            )?.map { it.copy(gain = 0.0) } ?: return@launch
                        }
                    }

                sendEvent(CustomizeEqEvent.InitEqPoints(eqPoints))
            }

            launch {
                setConnectStatusListener(navigateHistoryDevice)
            }
        }

    private fun getDeviceInfo(): IDeviceInfo {
        // Read on every call, so the factory always builds the device info for the currently
        // stored chip scheme code.
        val flavorCode = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(flavorCode)
    }


    class CustomizeEqReducer(val initial: CustomizeEqState) :
        Reducer<CustomizeEqState, CustomizeEqEvent>(initial) {

        /**
         * Each event replaces the whole state with a copy; OnEqChange and OnResetClick also turn
         * loading on, which delayDismissLoading later clears.
         */
        override fun reduce(oldState: CustomizeEqState, event: CustomizeEqEvent) {
            when (event) {
                is CustomizeEqEvent.OnEqChange -> {
                    setState(oldState.copy(eqPoints = event.newPoints, loading = true))
                }
                is CustomizeEqEvent.OnShowLoading -> {
                    setState(oldState.copy(loading = event.show))
                }
                is CustomizeEqEvent.InitEqPoints -> {
                    setState(oldState.copy(eqPoints = event.points))
                }
                is CustomizeEqEvent.OnNameChange -> {
                    setState(oldState.copy(eqName = event.name))
                }
                // Sets every gain to 0.0 but keeps each point's frequency and Q.
                CustomizeEqEvent.OnResetClick -> {
                    setState(
                        oldState.copy(
                            eqPoints = oldState.eqPoints
                                .map { it.copy(gain = 0.0) },
                            loading = true
                        )
                    )
                }
            }
        }
    }
}
