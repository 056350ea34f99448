package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.Event
import com.prirolin.peats.peats.data.model.flow.EventBus

/**
 * Arguments arrive right, left, box, and events post in that order.
 */
internal suspend fun postBatteryEvents(rightBattery: Int, leftBattery: Int, boxBattery: Int) {
    EventBus.postEvent(Event.OnBatteryRight(rightBattery))
    EventBus.postEvent(Event.OnBatteryLeft(leftBattery))
    EventBus.postEvent(Event.OnBatteryBox(boxBattery))
}
