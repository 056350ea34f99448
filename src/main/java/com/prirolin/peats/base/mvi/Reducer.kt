package com.prirolin.peats.base.mvi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * A reducer provides methods that could take an [UiState] in and give out another [UiState]
 *
 * In the context of this project, an [UiEvent] is a user event,
 * like a button click or text input.
 */
abstract class Reducer<S: UiState, E: UiEvent>(initialVal: S) {
    private val _state: MutableStateFlow<S> = MutableStateFlow(initialVal)
    /**
     * A selected state is emitted directly, skipping setState and its logging.
     */
    val timeCapsule: TimeCapsule<S> = TimeTravelCapsule(onStateSelected = { _state.tryEmit(it) })

    val state: StateFlow<S>
        get() = _state

    init {
        // Recorded once at construction, so index 0 of the capsule is the initial state.
        timeCapsule.addState(initialVal)
    }

    abstract fun reduce(oldState: S, event: E)

    /**
     * Main thread only
     */
    suspend fun sendEvent(event: E) = withContext(Dispatchers.Main.immediate) {
        Timber.v("sendEvent = $event")
        reduce(_state.value, event)
    }

    protected fun setState(newState: S) {
        Timber.d("newState = $newState")
        // tryEmit on a StateFlow never fails; a state equal to the current one reaches no
        // collectors.
        _state.tryEmit(newState)
        timeCapsule.addState(newState)
    }
}
