/*
 * Shows and edits the button mapping of the connected headset. Device key arrays arrive on the
 * shared EventBus and are decoded into option/function pairs. Those pairs go as events to the
 * nested reducer, which owns the screen state that `state` exposes. Writes and resets each wait
 * 500 ms and then read the keys back, so the display follows the device. Once `getInitialStatus`
 * has run, losing the Bluetooth connection calls the caller's navigation callback.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.mvi.CustomKeyEvent
import com.prirolin.peats.peats.mvi.CustomKeyState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import timber.log.Timber

@HiltViewModel
class CustomKeyViewModel @Inject constructor(
    private val deviceInfoFactory: DeviceInfoFactory,
    private val actionRepo: ActionRepository,
    @IODispatcher
    val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher
    val defaultDispatcher: CoroutineDispatcher,
    val dataStore: DataStoreManager
) : BaseViewModel<CustomKeyState, CustomKeyEvent>() {

    private val reducer = CustomizeKeyReducer(CustomKeyState.initial())
    /**
     * Read from the injected store the first time it is used, which is in the init coroutine on
     * the IO dispatcher; defaults to false.
     */
    private val hasAnc: Boolean by lazy { dataStore.retrieve("SP_KEY_HAS_ANC", false) }

    init {
        // Runs for the ViewModel's lifetime; the collect below never returns, so any work placed
        // after it would never run.
        viewModelScope.launch(ioDispatcher) {
            recordAction("进入自定义按键屏幕")
            sendEvent(CustomKeyEvent.OnInitHasAncStatus(hasAnc))
            EventBus.events
                .filter { it is FunctionStatusEvent.OnCustomKey }
                .catch { it.outputCatchAndToast() }
                .collect {
                    Timber.d("自定义按键状态：${(it as FunctionStatusEvent.OnCustomKey).customKeyArray.joinToString()}")
                    // The key array holds (option code, function code) pairs; option code 0 is skipped
                    (it as FunctionStatusEvent.OnCustomKey).customKeyArray.toList().let { list ->
                        if (list.isEmpty() || list.size % 2 != 0) return@let
                        // Example: bytes [1,5,0,3,2,7] give the chunks (1,5), (0,3) and (2,7);
                        // (0,3) becomes null and is filtered out. Pairs whose enum lookups give
                        // null are kept here and dropped later by the reducer.
                        val mapList = list.chunked(2) { chunk ->
                            val (option, feature) = chunk
                            return@chunked if (option == 0.toByte()) null
                            else CustomKeyOptionEnum.getOptionByCode(option.toInt()) to
                                    CustomKeyFunctionEnum.getFeatureByCode(feature.toInt())
                        }.filterNotNull()
                        // The map is replaced as a whole, not merged with the old one.
                        sendEvent(CustomKeyEvent.OnUpdateKeyMap(mapList))
                    }
                }
        }
    }

    override val state: Flow<CustomKeyState>
        get() = reducer.state

    /**
     * Fire-and-forget logging on Dispatchers.Default, not the injected dispatcher; the returned
     * Job is not awaited by any caller here.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * Each event gets its own coroutine, so the caller does not wait for the reducer.
     */
    fun sendEvent(event: CustomKeyEvent) {
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    /**
     * The requested key read does not change state here; any map update comes through the init
     * collector. Missing image URIs fall back to empty strings.
     */
    fun getInitialStatus(navigateHistoryDevice: () -> Unit) = viewModelScope.launch(ioDispatcher) {
        getDeviceInfo().getCustomKey()
        val bgImageUri: String =
            dataStore.retrieve("SP_KEY_HOME_BACKGROUND_IMAGE_CARD_CURRENT_URI", "")
        val deviceLeftUri: String = dataStore.retrieve(
            "SP_KEY_LEFT_HEADSET_IMAGE_URI",
            ""
        )
        val deviceRightUri: String = dataStore.retrieve(
            "SP_KEY_RIGHT_HEADSET_IMAGE_URI",
            ""
        )
        sendEvent(CustomKeyEvent.UpdateImages(bgImageUri, deviceLeftUri, deviceRightUri))
        // Launched as a child so the never-ending collector does not block this body; the returned
        // Job stays active until it is cancelled.
        launch { setConnectStatusListener(navigateHistoryDevice) }
    }

    /**
     * Declared Nothing because the collection does not complete; it ends only when the scope is
     * cancelled.
     */
    private suspend fun setConnectStatusListener(navigateHistoryDevice: () -> Unit): Nothing =
        BtConnectStatusModel.state.collect {
            // Fires on every disconnected state it receives, so the callback can run more than
            // once.
            if (!it.isConnected()) {
                // Switches so that the navigation callback runs on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    navigateHistoryDevice()
                }
            }
        }

    /**
     * Launched without a dispatcher, so it runs on viewModelScope's default dispatcher.
     */
    fun reset() = viewModelScope.launch {
        recordAction("重置自定义按键")
        getDeviceInfo().resetCustomKey()
        // Read back as changeMap does, so the keys shown are the device's after the reset.
        delay(500)
        getDeviceInfo().getCustomKey()
    }

    fun changeMap(option: CustomKeyOptionEnum, function: CustomKeyFunctionEnum) {
        viewModelScope.launch(ioDispatcher) {
            recordAction("设置自定义按键：(${option.name}=${function.name})")
            // Two bytes in device order: option code, then function code. Example: codes 1 and 5
            // give [1,5]. Codes above 127 wrap when converted to Byte.
            val array = byteArrayOf(option.code.toByte(), function.code.toByte())
            getDeviceInfo().setCustomKey(array)
            delay(500)
            getDeviceInfo().getCustomKey()
        }
    }

    /**
     * Builds a new device handler on each call from the stored chip scheme code, with an empty
     * string as the default.
     */
    private fun getDeviceInfo(): IDeviceInfo =
        deviceInfoFactory.create(DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", ""))


    class CustomizeKeyReducer(val initial: CustomKeyState) :
        Reducer<CustomKeyState, CustomKeyEvent>(initial) {

        override fun reduce(oldState: CustomKeyState, event: CustomKeyEvent) {
            when (event) {
                is CustomKeyEvent.OnUpdateKeyMap -> {
                    // A later pair with the same option overwrites an earlier one, so
                    // [(A,x),(A,y)] yields A→y.
                    val map = mutableMapOf<CustomKeyOptionEnum, CustomKeyFunctionEnum>()
                    event.mapList.forEach {
                        // A pair with an unknown code on either side is skipped.
                        val option = it.first ?: return@forEach
                        val function = it.second ?: return@forEach
                        map[option] = function
                    }
                    setState(
                        oldState.copy(optionFunctionMap = map)
                    )
                }

                is CustomKeyEvent.OnInitHasAncStatus -> {
                    // Changes only the ANC flag and keeps every other field.
                    setState(oldState.copy(hasAnc = event.hasAnc))
                }

                is CustomKeyEvent.UpdateImages -> {
                    // All three URIs are replaced together, including empty ones.
                    setState(
                        oldState.copy(
                            bgImageUri = event.bgImageUri,
                            deviceLeftUri = event.deviceLeftUri,
                            deviceRightUri = event.deviceRightUri
                        )
                    )
                }
            }
        }
    }
}
