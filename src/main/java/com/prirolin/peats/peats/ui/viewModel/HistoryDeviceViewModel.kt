/*
 * Drives the history-device screen by turning repository flows into HistoryDeviceState through a
 * reducer. initData first records the visit and initializes the map and location repositories. It
 * then watches connection status, loads supported devices and collects saved devices, sorting them
 * and sending each result as an event. Every state change goes through sendEvent, which hands the
 * event to the reducer off the caller's thread, and the screen observes the reducer's state.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.config.allSupportDevices
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.HistoryDeviceRepository
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository
import com.prirolin.peats.peats.data.room.HistoryDevice
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.ktx.outputCatch
import com.prirolin.peats.peats.mvi.HistoryDeviceEvent
import com.prirolin.peats.peats.mvi.HistoryDeviceState
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 历史设备界面逻辑，管理历史设备
 */
@HiltViewModel
class HistoryDeviceViewModel @Inject constructor(
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    val repo: HistoryDeviceRepository,
    private val actionRepo: ActionRepository,
    private val mapRepo: MapRepository,
    private val locationRepo: LocationRepository,
    @ApplicationContext val appContext: Context,
) : BaseViewModel<HistoryDeviceState, HistoryDeviceEvent>() {

    /**
     * Shared by every instance of this view model; getSupportedDevices overwrites it on each
     * emission, so readers see the latest list any instance loaded.
     */
    companion object {
        // 刷新页面时用来存储已支持设备列表
        var pSupportDevices = allSupportDevices
    }
    class HistoryDeviceReducer(initial: HistoryDeviceState): Reducer<HistoryDeviceState, HistoryDeviceEvent>(initial) {
        /**
         * Each event produces a copy of the old state with only its own fields replaced, so the
         * other fields carry over unchanged.
         */
        override fun reduce(oldState: HistoryDeviceState, event: HistoryDeviceEvent) {
            when(event) {
                is HistoryDeviceEvent.ShowLoading -> {
                    setState(oldState.copy(loading = event.show))
                }
                is HistoryDeviceEvent.UpdateDevices -> {
                    // The device list and current MAC are replaced together, so the list never
                    // shows with a MAC from an older emission.
                    setState(oldState.copy(currMac = event.currMac, devices = event.devices))
                }
                is HistoryDeviceEvent.UpdateSupportedNames -> {
                    setState(oldState.copy(supportedNames = event.names))
                }
                is HistoryDeviceEvent.UpdateCurrMac -> {
                    setState(oldState.copy(currMac = event.mac))
                }
            }
        }
    }

    private val reducer = HistoryDeviceReducer(HistoryDeviceState.initial())

    // 记录 app使用情况
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun initData() = viewModelScope.launch(ioDispatcher) {
        recordAction("历史设备屏幕")
        // 初始化地图和定位器
        mapRepo.initMap()
        locationRepo.initialize()

        // 应用断开连接时清空当前设备Mac
        launch {
            BtConnectStatusModel.state.collectLatest { connectStatus ->
                Timber.d("connectStatus = $connectStatus")
                if (!connectStatus.appConnected) {
                    sendEvent(HistoryDeviceEvent.UpdateCurrMac(""))
                }
            }
        }

        // Starts its own job with a no-op callback, so the device list is collected without
        // waiting for the supported names.
        getSupportedDevices {  }
        repo.devicesFlow
            .catch {
                it.outputCatch()
            }.collect { devices ->
                // 优先级：已连接 > 最后连接时间 > 首次连接时间
                // each card offers the map when Home stored that its function list has it
                val oDevices = devices.map { it.copy(hasMapFindFeature = mapRepo.getHasMapFindFeature(it.mac)) }.sortedWith(
                    compareByDescending<HistoryDevice> { it.isConnected }
                        .thenByDescending { it.lastConnectTimestamp }
                        .thenByDescending { it.firstConnectTimestamp }
                )
                // currDeviceMac is read again on every emission, so each list update carries the
                // repository's MAC at that moment.
                sendEvent(HistoryDeviceEvent.UpdateDevices(oDevices, repo.currDeviceMac))
            }
    }

    // 删除当前项
    fun deleteDevice(device: HistoryDevice) {
        // Recording runs in its own coroutine, apart from the deletion below.
        recordAction("删除设备:${device.name}[${device.mac}]")
        viewModelScope.launch(ioDispatcher) {
            repo.deleteDevice(device)
        }
    }

    /**
     * 获取当前配置的所有支持设备
     * @param success 在取到所有支持设备并切换到主线程执行
     * @return job
     */
    fun getSupportedDevices(success: () -> Unit) = viewModelScope.launch(ioDispatcher) {
        repo.getSupportedDevices()
            .catch { it.outputCatch() }
            .collect {
                // Replaces the companion list for all instances before the names are derived.
                pSupportDevices = it
                val names = it.map { device -> device.bluetoothName }
                    .toSet()
                sendEvent(HistoryDeviceEvent.UpdateSupportedNames(names))
                // The callback runs on the main thread once per emission, so a flow that emits
                // twice would invoke it twice.
                withContext(Dispatchers.Main.immediate) {
                    success.invoke()
                }
            }
    }

    override val state: Flow<HistoryDeviceState>
        get() = reducer.state

    fun sendEvent(event: HistoryDeviceEvent) {
        // Returns at once; the reducer applies the event later in this coroutine.
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    // 获取支持设备后跳转到扫描新设备页面
    fun scanNewDevice(navigateScanDevice: () -> Unit) = getSupportedDevices {
        navigateScanDevice.invoke()
    }
}
