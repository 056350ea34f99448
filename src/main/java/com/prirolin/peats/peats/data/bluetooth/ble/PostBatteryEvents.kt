/*
 * Publishes the right, left and box battery levels as three separate EventBus events.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

internal suspend fun postBatteryEvents(rightBattery: Int, leftBattery: Int, boxBattery: Int) {
    // Each post finishes before the next one starts.
    EventBus.postEvent(FunctionStatusEvent.OnBatteryRight(rightBattery))
    EventBus.postEvent(FunctionStatusEvent.OnBatteryLeft(leftBattery))
    EventBus.postEvent(FunctionStatusEvent.OnBatteryBox(boxBattery))
}
