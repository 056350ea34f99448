/*
 * Stores the firmware code and current version from a received version list, then broadcasts the
 * entries as OnVersionInfo.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

internal suspend fun onVersionReceive(version: List<String>) {
    // The list needs at least three entries, otherwise indexing throws before anything is posted.
    DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", version[0])
    DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", version[2])
    // The arguments are passed in the order index 2, index 0, index 1, not in list order.
    EventBus.postEvent(FunctionStatusEvent.OnVersionInfo(version[2], version[0], version[1]))
}
