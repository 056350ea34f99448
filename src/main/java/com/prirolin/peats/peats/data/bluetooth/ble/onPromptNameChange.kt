/*
 * Publishes the received prompt status integer as an OnVoiceLangStatus event, with no validation
 * or mapping.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.flow.EventBus

internal suspend fun onPromptNameChange(status: Int) {
    EventBus.postEvent(FunctionStatusEvent.OnVoiceLangStatus(status))
}
