/*
 * Passes the custom key byte array as is to the EventBus, wrapped in an OnCustomKey event.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

internal suspend fun postCustomKeyEvent(customKeyArray: ByteArray) {
    EventBus.postEvent(FunctionStatusEvent.OnCustomKey(customKeyArray))
}
