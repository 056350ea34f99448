/*
 * Handles a failed product-info refresh by logging the error, showing a request-failed toast, and
 * then hiding the loading state.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class RefreshProductInfoErrorHandler(
    private val viewModel: HomeViewModel
) {
    suspend fun handle(it: Throwable) {
        Timber.e(it)
        // The toast must be shown on the main thread, and immediate skips the redispatch when the
        // call is already there.
        withContext(Dispatchers.Main.immediate) {
            ShowRequestFailedToast(viewModel).show()
        }
        viewModel.sendEvent(HomeScreenEvent.OnShowLoading(false))
    }
}
