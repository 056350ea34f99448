/*
 * After a one-second delay, sends UpdateSpaceMode carrying the event's mode.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.ISpaceType
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.delay

internal suspend fun HomeViewModel.sendSpaceModeAfterDelay(event: FunctionStatusEvent) {
    delay(1000)
    // The event must implement ISpaceType; otherwise the cast throws ClassCastException after the
    // delay.
    sendEvent(HomeScreenEvent.UpdateSpaceMode((event as ISpaceType).mode))
}
