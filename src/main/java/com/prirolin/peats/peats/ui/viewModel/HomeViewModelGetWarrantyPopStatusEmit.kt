/*
 * Applies a warranty status response by sending the link and warranty pop events, then setting
 * bottom navigation visibility from the warranty flag.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.remote.dto.response.WarrantyResponse
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import timber.log.Timber

fun HomeViewModel.handleWarrantyPopStatus(response: WarrantyResponse, onShowBottomNav: (Boolean) -> Unit) {
    Timber.d("getWarrantyPopStatus: $response")
    sendEvent(HomeScreenEvent.UpdateLink(response.link))
    sendEvent(HomeScreenEvent.OnShowWarrantyPop(response.warranty))
    // Bottom navigation is shown only when no warranty pop is shown.
    onShowBottomNav(!response.warranty)
}
