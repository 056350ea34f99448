/*
 * Broadcasts FunctionStatusEvent values app-wide through one SharedFlow.
 */
package com.prirolin.peats.peats.data.model.flow

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

object EventBus {
    /**
     * With no replay or buffer, emit suspends until every subscriber takes the event; events
     * posted with no subscriber are dropped.
     */
    private val _events = MutableSharedFlow<FunctionStatusEvent>()
    val events: SharedFlow<FunctionStatusEvent> = _events.asSharedFlow()

    suspend fun postEvent(event: FunctionStatusEvent) {
        Timber.d("postEvent: 发布事件：$event ")
        _events.emit(event)
    }
}
