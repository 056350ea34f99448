/*
 * Logs a failed firmware update check as a warning and does nothing else.
 */
package com.prirolin.peats.peats.ui.viewModel

import timber.log.Timber

internal fun checkFirmwareUpdateError(e: Throwable) {
    Timber.w(e)
}
