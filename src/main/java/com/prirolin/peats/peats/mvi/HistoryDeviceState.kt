/*
 * Immutable state for a history-device screen: a loading flag, the current MAC, stored devices,
 * supported Bluetooth names and whether the delete dialog shows.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.config.allSupportDevices
import com.prirolin.peats.peats.data.room.HistoryDevice

data class HistoryDeviceState(
    val loading: Boolean,
    val currMac: String,
    val devices: List<HistoryDevice>,
    val supportedNames: Set<String>,
    val isShowDeleteDialog : Boolean
) : UiState {
    companion object {
        /**
         * Each call builds a fresh state with no MAC, no devices and the dialog hidden; duplicate
         * bluetoothName values collapse in the set.
         */
        fun initial(): HistoryDeviceState {
            return HistoryDeviceState(
                false,
                "",
                emptyList(),
                allSupportDevices.map { it.bluetoothName }.toSet(),
                false
            )
        }
    }
}
