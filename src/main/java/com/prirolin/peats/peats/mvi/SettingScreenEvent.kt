package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

/**
 * events of the setting screen
 */
sealed class SettingScreenEvent : UiEvent
