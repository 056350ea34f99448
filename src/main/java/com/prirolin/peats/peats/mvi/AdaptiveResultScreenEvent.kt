/*
 * Defines the events the adaptive result screen receives, starting from an optional Eq.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.room.Eq

sealed class AdaptiveResultScreenEvent : UiEvent {
    data class Init(
        val eq: Eq?,
    ) : AdaptiveResultScreenEvent()
}
