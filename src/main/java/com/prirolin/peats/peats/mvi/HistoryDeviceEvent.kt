/*
 * Events that change a history-device screen: replacing the device list together with the current
 * MAC, toggling loading, setting supported device names, or changing only the MAC.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.room.HistoryDevice

sealed class HistoryDeviceEvent : UiEvent {
    //设备列表
    data class UpdateDevices(val devices: List<HistoryDevice>, val currMac: String) : HistoryDeviceEvent()
    data class ShowLoading(val show: Boolean) : HistoryDeviceEvent()
    data class UpdateSupportedNames(val names: Set<String>) : HistoryDeviceEvent()
    data class UpdateCurrMac(val mac: String) : HistoryDeviceEvent()
}
