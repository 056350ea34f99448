/*
 * Relays a game-mode boolean to subscribers by posting an OnGameModelType event on the shared
 * EventBus.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

/**
 * 游戏模式更改
 */
internal suspend fun onDiyanshiChangeChange(isOn: Boolean) {
    EventBus.postEvent(FunctionStatusEvent.OnGameModelType(isOn))
}
