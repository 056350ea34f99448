/*
 * Posts the flag unchanged as an OnDoubleConnectType event, so EventBus subscribers see the new
 * setting.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

//是否开启双连
internal suspend fun onMultipointConnectChange(isEnable: Boolean) {
    EventBus.postEvent(FunctionStatusEvent.OnDoubleConnectType(isEnable))
}
