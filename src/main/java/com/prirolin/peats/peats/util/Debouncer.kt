package com.prirolin.peats.peats.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class Debouncer(private val interval: Long) {
    private var lastEvent: Job? = null

    private val mutex: Mutex = Mutex()

    // Cancels the pending event and runs the new one after the interval
    suspend fun debounce(event: suspend () -> Unit) {
        mutex.withLock {
            // The lock makes cancel-and-replace one step, so two concurrent calls can't each keep
            // a pending event.
            lastEvent?.cancel()
            lastEvent = coroutineScope.launch {
                // Cancelling during this delay drops the event.
                delay(interval)
                event()
            }
        }
    }
}
