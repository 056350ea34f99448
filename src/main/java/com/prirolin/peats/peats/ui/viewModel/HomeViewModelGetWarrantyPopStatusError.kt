/*
 * Logs a failed warranty status request and shows the bottom navigation, as a false warranty flag
 * would.
 */
package com.prirolin.peats.peats.ui.viewModel

import timber.log.Timber

internal fun warrantyPopStatusError(e: Throwable, onShowBottomNav: (Boolean) -> Unit) {
    Timber.w(e)
    onShowBottomNav(true)
}
