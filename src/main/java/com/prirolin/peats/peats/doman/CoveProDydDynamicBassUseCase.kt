/*
 * Applies a dynamic-bass equalizer to the connected device by merging two cached preset EQs.
 * initEqData loads the preset list for the stored firmware name on the IO dispatcher and keeps the
 * presets with the classic and ACG codes. setDynamicBassFeatEqSwitch records the switch value,
 * then sends the classic points followed by the ACG points to a device info built from the current
 * chip scheme code. When the switch is off, the ACG points are sent with zero gain. The switch
 * flow lives in the companion object, so all instances share it, while the cached presets belong
 * to each instance; initEqData must run before the switch is set, otherwise only an empty point
 * list and gain 0 are sent.
 */
package com.prirolin.peats.peats.doman

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.data.remote.dto.response.PresetEqResponse
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.repository.getFirmwareName
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.withContext

class CoveProDydDynamicBassUseCase @Inject constructor(
    private val eqRepository: EqRepository,
    private val dataStore: DataStoreManager,
    private val deviceInfoFactory: DeviceInfoFactory,
    @IODispatcher private val ioDispatcher: CoroutineDispatcher
) {
    companion object {
        /**
         * Held in the companion so every instance and every caller of
         * setCoveProDydDynamicBassState read and write one shared value.
         */
        private val _dynamicBassSwitchState = MutableStateFlow<Boolean>(false)

        fun setCoveProDydDynamicBassState(open: Boolean) {
            _dynamicBassSwitchState.value = open
        }

        private const val CLASSIC_EQ_CODE = "EQ-JD-001"
        private const val ACG_EQ_CODE = "EQ-ACG-013"
    }

    /**
     * Set only by initEqData; it stays null until then, or when the response lacks the code, and a
     * null preset contributes no points.
     */
    private var classicEq: PresetEqResponse? = null
    private var acgEq: PresetEqResponse? = null

    val dynamicBassSwitchState: StateFlow<Boolean> = _dynamicBassSwitchState.asStateFlow()

    fun checkIsCovePro(): Boolean {
        return getFirmwareName(dataStore) == "S21"
    }

    suspend fun initEqData() = withContext(ioDispatcher) {
        val firmwareName = getFirmwareName(dataStore)
        // Only the first emission of the preset flow is used; a null result leaves both cached
        // presets as they were.
        val response = eqRepository.getPresetEqs(firmwareName).firstOrNull()

        if (response != null) {
            classicEq = response.firstOrNull { it.eqCode == CLASSIC_EQ_CODE }
            acgEq = response.firstOrNull { it.eqCode == ACG_EQ_CODE }
        }
    }

    suspend fun setDynamicBassFeatEqSwitch(open: Boolean) {
        // The state is updated before the device call, so observers see the new value even if
        // applying the EQ throws.
        _dynamicBassSwitchState.getAndUpdate { open }

        val eqPints = classicEq?.getEqPints().orEmpty()
        // A missing preset or a gain string that is not an integer falls back to 0, e.g. "-3.5"
        // gives toIntOrNull null, so 0.
        val masterGain = classicEq?.masterGain?.toIntOrNull() ?: 0

        // The classic points come first and the ACG points follow, so the device receives a single
        // combined list.
        val eqList = eqPints + processAcgPoints(open)

        getDeviceInfo().applyEqV3(eqList, masterGain.toDouble())
    }

    private fun processAcgPoints(
        dynamicBassEnabled: Boolean
    ): List<EqPoint> {
        val acgPoints = acgEq?.getEqPints() ?: return emptyList()

        // When the switch is off, the ACG points keep their other fields and only their gain
        // becomes 0.0, so the same number of points is sent either way.
        if (!dynamicBassEnabled) {
            return acgPoints.map { originPoint ->
                originPoint.copy(gain = 0.0)
            }
        }
        return acgPoints
    }

    private fun getDeviceInfo(): IDeviceInfo {
        // A new device info is created on each apply from the repository's current chip scheme
        // code.
        val chipSchemeCode = eqRepository.getChipSchemeCode()
        return deviceInfoFactory.create(chipSchemeCode)
    }
}
