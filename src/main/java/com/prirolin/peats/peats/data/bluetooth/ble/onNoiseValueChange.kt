/*
 * Forwards the raw noise-control status integer, unmapped and unchecked, to EventBus subscribers
 * as OnAncStatus.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

internal suspend fun onNoiseValueChange(status: Int) {
    EventBus.postEvent(FunctionStatusEvent.OnAncStatus(status))
}
