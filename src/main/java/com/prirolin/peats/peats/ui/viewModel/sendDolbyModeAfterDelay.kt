/*
 * After a one-second delay, sends UpdateDolbyMode carrying the event's mode.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.IDolbyType
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.sendDolbyModeAfterDelay(event: FunctionStatusEvent) {
    delay(1000)
    // The event must implement IDolbyType; otherwise the cast throws ClassCastException after the
    // delay.
    sendEvent(HomeScreenEvent.UpdateDolbyMode((event as IDolbyType).mode))
}
