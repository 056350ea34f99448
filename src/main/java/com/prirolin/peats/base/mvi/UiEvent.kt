package com.prirolin.peats.base.mvi

/**
 * An [UiEvent] represents a single event from UI which will trigger a state change
 */
interface UiEvent
