/*
 * Posts the toggle as an OnDisEnableTouchType event on the EventBus, so listeners of that event
 * receive it.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

/**
 * 开启睡眠模式
 */
internal suspend fun onSleepChange(isOn: Boolean) {
    EventBus.postEvent(FunctionStatusEvent.OnDisEnableTouchType(isOn))
}
