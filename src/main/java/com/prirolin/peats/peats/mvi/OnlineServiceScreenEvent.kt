/*
 * A single event type that carries a whole OnlineServiceScreenState snapshot as its payload.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class OnlineServiceScreenEvent : UiEvent {
    data class UpdateOnlineService(val onlineServiceScreenState: OnlineServiceScreenState) :
        OnlineServiceScreenEvent()
}
