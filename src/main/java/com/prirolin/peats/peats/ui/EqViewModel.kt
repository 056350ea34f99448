/*
 * Holds the equalizer bands in a Compose snapshot list and exposes it read-only, so composables
 * observing eqSettings recompose when a gain changes.
 */
package com.prirolin.peats.peats.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel

class EqViewModel : ViewModel() {
    private val _eqSettings = mutableStateListOf(
        EqSetting(frequency = "32Hz", gain = 0f),
        EqSetting(frequency = "64Hz", gain = 0f),
        EqSetting(frequency = "16kHz", gain = 0f)
    )
    val eqSettings: List<EqSetting> = _eqSettings

    fun updateGain(frequency: String, newGain: Float) {
        val setting = _eqSettings.find { it.frequency == frequency }
        // Swaps in a new object rather than setting gain, because only the list write is tracked;
        // an unknown frequency does nothing.
        setting?.let { _eqSettings[_eqSettings.indexOf(it)] = EqSetting(frequency = it.frequency, gain = newGain) }
    }
}
