/*
 * Logs a connection failure with its stack trace at error level through Timber.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import timber.log.Timber

suspend fun logConnectError(e: Throwable) {
    Timber.e(e)
}
