/*
 * Logs a read-flow error as a warning without rethrowing, so the flow completes quietly.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Handle read error
 *
 */
suspend fun FlowCollector<ByteArray>.ReadErrorHandler(e: Throwable) {
    Timber.w(e)
}
