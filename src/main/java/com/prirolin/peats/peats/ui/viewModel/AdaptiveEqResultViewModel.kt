/*
 * Shows one stored adaptive EQ result and saves it to the server and the connected headset.
 * initAdaptiveEqResult must run first: it remembers the EQ id and passes the loaded EQ through the
 * nested reducer, which holds the screen state that the state flow exposes. saveAdaptiveEq reads
 * that id back, loads the EQ again, uploads it, and writes it to the device with the classic EQ.
 * If the upload fails, the EQ is still written and saveSuccess still runs; only a successful
 * upload records the returned id as the selected EQ.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.remote.dto.request.SaveCustomizeEqRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.mvi.AdaptiveResultScreenEvent
import com.prirolin.peats.peats.mvi.AdaptiveResultUiState
import com.prirolin.peats.peats.util.sendCustomEqToDevice
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.last
import timber.log.Timber

@HiltViewModel
class AdaptiveEqResultViewModel @Inject constructor(
    val repo: EqRepository,
    val eqDao: EqDao,
    private val actionRepo: ActionRepository,
    val deviceInfoFactory: DeviceInfoFactory,
    @IODispatcher val ioDispatcher: CoroutineDispatcher
) : BaseViewModel<AdaptiveResultUiState, AdaptiveResultScreenEvent>() {

    /**
     * Sole holder of screen state; both state and timeMachine read from this instance.
     */
    val reducer = AdaptiveResultReducer(AdaptiveResultUiState.initial())

    override val state: Flow<AdaptiveResultUiState>
        get() = reducer.state

    private val timeMachine: TimeCapsule<AdaptiveResultUiState>
        get() = reducer.timeCapsule

    /**
     * Written only by initAdaptiveEqResult; while it is null, saveAdaptiveEq returns without doing
     * anything.
     */
    private var eqId: String? = null


    /**
     * Runs as its own coroutine on Default and is not awaited, so the recording can finish after
     * the caller's following steps.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun sendEvent(event: AdaptiveResultScreenEvent) {
        viewModelScope.launch {
            reducer.sendEvent(event = event)
        }
    }

    class AdaptiveResultReducer(val initial: AdaptiveResultUiState) :
        Reducer<AdaptiveResultUiState, AdaptiveResultScreenEvent>(initial) {

        override fun reduce(
            oldState: AdaptiveResultUiState,
            event: AdaptiveResultScreenEvent
        ) {
            // Init is the only event handled; it replaces just the eq field and copies every other
            // field from oldState.
            when (event) {
                is AdaptiveResultScreenEvent.Init -> setState(oldState.copy(eq = event.eq))
            }
        }

    }


    fun initAdaptiveEqResult(id: String) = viewModelScope.launch(ioDispatcher) {
        recordAction("进入自适应结果页面")
        eqId = id
        val flow = repo.getAdaptiveById(id)
        // last() waits for the flow to complete and throws if it emitted nothing. The displayed
        // copy takes the current Bluetooth name, and a null result sends no Init.
        flow.last()?.copy(name = repo.getCurrBluetoothName())?.also {
            sendEvent(AdaptiveResultScreenEvent.Init(it))
        }
    }

    fun saveAdaptiveEq(saveSuccess: () -> Unit) {
        recordAction("保存当前的自适应结果")
        viewModelScope.launch(ioDispatcher) {
            val mac = repo.getCurrBluetoothMac()
            val bluetoothName = repo.getCurrBluetoothName()
            val userEmail = repo.getCurrUserEmail()
            val masterGain = repo.getCurrEqMasterGain()
            val otaCode = repo.getCurrHeadsetFirmwareName()

            // A blank firmware name stops the save before any request or device write.
            if (otaCode.isBlank()) {
                Timber.e("otaCode is blank")
                return@launch
            }

            // Ends silently if no id was set or nothing is found. The stored name is used here,
            // not the Bluetooth name shown on screen.
            val adaptive = repo.getAdaptiveById(eqId ?: return@launch).last() ?: return@launch

            // sendCustomEqToDevice needs the classic EQ next to the adaptive one, so the save
            // stops if it is missing.
            val classicEq =
                eqDao.getClassicEq() ?: return@launch
            val userId = repo.getCurrUserId()
            repo.saveOnCustomizeOrAdapt(
                SaveCustomizeEqRequest(
                    bluetoothAddress = mac,
                    bluetoothName = bluetoothName,
                    email = userEmail,
                    fjson = adaptive.freqJson,
                    gainJson = adaptive.gainJson,
                    qjson = adaptive.qJson,
                    masterGain = masterGain,
                    name = adaptive.name,
                    otaCode = otaCode,
                    type = EqTypeEnum.ADAPTIVE.code.toString(),
                    null,
                    userId = userId,
                )
            )
                .catch {
                    // The request failed: the eq is still applied to the device
                    Timber.e(it)
                    ToastUtils.showLong(R.string.string_request_failed)
                    sendCustomEqToDevice(adaptive, classicEq, getDeviceInfo())
                    // The callback runs on Main, so the caller can touch the UI even on the
                    // failure path.
                    withContext(Dispatchers.Main) {
                        saveSuccess()
                    }
                }
                .collect {
                    sendCustomEqToDevice(adaptive, classicEq, getDeviceInfo())
                    // Stores the id returned by the server, not eqId, as the current adaptive
                    // selection.
                    repo.saveEqCurrentSelectedParam(EqTypeEnum.ADAPTIVE.code, it.id)
                    withContext(Dispatchers.Main) {
                        saveSuccess()
                    }
                }

        }
    }

    /**
     * Builds a new device info object on each call from the current chip scheme code.
     */
    private fun getDeviceInfo(): IDeviceInfo {
        val chipCode = repo.getChipSchemeCode()
        return deviceInfoFactory.create(chipCode)
    }
}
