package com.prirolin.peats.peats.doman

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.repository.getFirmwareName
import com.prirolin.peats.peats.data.repository.getFirmwareVersion
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * USE CASE: Manage ANC Environmental Adaptive Sound
 * 
 * Tracks the on/off state of the ANC environmental adaptive switch and whether
 * the feature should be shown, based on the firmware and the current ANC level.
 */
@Singleton
class ManageAncEnvAdaptiveUseCase @Inject constructor(
    private val deviceInfoFactory: DeviceInfoFactory,
    private val dataStore: DataStoreManager,
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Nothing here cancels it, so
     * the collector runs as long as this singleton lives.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    // Environmental Adaptive Sound state tracking
    private val _ancEnvAdaptive = MutableStateFlow(false)
    val ancEnvAdaptive: StateFlow<Boolean> = _ancEnvAdaptive.asStateFlow()
    
    // Environmental Adaptive Sound visibility state tracking
    private val _visibilityAncEnvAdaptive = MutableStateFlow(false)
    val visibilityAncEnvAdaptive: StateFlow<Boolean> = _visibilityAncEnvAdaptive.asStateFlow()

    init {
        // Keep the switch state and visibility in sync with device events
        coroutineScope.launch(Dispatchers.IO) {
            // With collectLatest, a newer event cancels handling of the previous one if that
            // handling is still suspended.
            EventBus.events.collectLatest { event ->
                when (event) {
                    is FunctionStatusEvent.OnAncLevel -> {
                        val firmwareName = getFirmwareName(dataStore)
                        val firmware = getFirmwareVersion(dataStore)
                        // The feature needs a listed firmware name and a version outside the
                        // excluded ones. setVisibility repeats this rule, so keep the two in step.
                        val needAncEnvAdaptive = ANC_ENV_ADAPTIVE_FIRMWARES.contains(firmwareName)
                                && firmware != "0.4.6" && firmware != "0.6.0"  && firmware != "0.6.1"
                        // The feature is shown only at ANC level 0x11. Any other level hides it,
                        // even on qualifying firmware.
                        _visibilityAncEnvAdaptive.value = event.level == 0x11 && needAncEnvAdaptive
                        
                        val deviceInfo = getDeviceInfo()
                        // The return value is not used here. _ancEnvAdaptive changes only on an
                        // OnAncEnvAdaptStatus event or through setSwitchState.
                        deviceInfo.getAncEnvAdaptSwitchState()
                    }
                    is FunctionStatusEvent.OnAncEnvAdaptStatus -> {
                        _ancEnvAdaptive.value = event.open
                    }
                    else -> {
                        // other events
                    }
                }
            }
        }
    }

    /**
     * Enable or disable environmental adaptive sound.
     * 
     * @param enabled Whether to enable environmental adaptive sound
     */
    suspend fun setSwitchState(enabled: Boolean) {
        // The device payload is a single byte: 0x01 for on, 0x00 for off.
        val array = if (enabled) byteArrayOf(0x01) else byteArrayOf(0x00)
        // The state is set before the device write. If the write throws, the flow keeps the new
        // value until a status event arrives.
        _ancEnvAdaptive.value = enabled
        getDeviceInfo().setAncEnvAdaptSwitchState(array)
    }

    /**
     * Set the visibility of the environmental adaptive sound feature in the UI.
     * 
     * @param visibility Whether the feature should be visible in the UI
     */
    fun setAncEnvAdaptiveVisibility(visibility: Boolean) {
        setVisibility(visibility)
    }

    
    /**
     * Determine if environmental adaptive sound should be visible based on 
     * device capabilities and firmware version.
     */
    private fun setVisibility(visibility: Boolean) {
        val firmwareName = getFirmwareName(dataStore)
        val firmware = getFirmwareVersion(dataStore)
        val needAncEnvAdaptive = ANC_ENV_ADAPTIVE_FIRMWARES.contains(firmwareName)
            && firmware != "0.4.6" && firmware != "0.6.0" && firmware != "0.6.1"
        // The caller's flag can only hide the feature. It never shows it on firmware that fails
        // the check.
        _visibilityAncEnvAdaptive.value = needAncEnvAdaptive && visibility
        Timber.d("_visibilityAncEnvAdaptive.value = ${_visibilityAncEnvAdaptive.value}, visibility = $visibility, needAncEnvAdaptive = $needAncEnvAdaptive")
    }

    
    private fun getDeviceInfo(): IDeviceInfo {
        // The chip code is read on every call and selects the IDeviceInfo implementation. It is an
        // empty string if nothing was saved.
        val chip = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(chip)
    }

    
    companion object {
        private val ANC_ENV_ADAPTIVE_FIRMWARES = listOf("S22")
    }
}
