/*
 * Receives each fetched product list for the home screen, keeps it on the view model and picks the
 * product for the saved headset. A found product is applied through handleProductInfo, and a
 * warranty prompt task is then launched; otherwise the colour choice dialog is shown.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class RefreshProductInfoCollector(
    private val viewModel: HomeViewModel,
    private val scope: CoroutineScope,
    private val onShowBottomNav: (Boolean) -> Unit
) : FlowCollector<List<ProductDetailedInfoResponse>> {
    /**
     * The loading indicator is cleared first, so it hides even when no product matches and the
     * color dialog opens instead.
     */
    override suspend fun emit(list: List<ProductDetailedInfoResponse>) {
        viewModel.sendEvent(HomeScreenEvent.OnShowLoading(false))
        viewModel._products = list

        val headsetAddress = DataStoreManager.retrieve<String>("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
        // The color key is suffixed with the saved headset address, so each headset keeps its own
        // chosen color.
        val selectedColor = DataStoreManager.retrieve(
            String.format("SP_KEY_PRODUCT_COLOR%s", headsetAddress), -1
        )
        // Saved color for this headset, otherwise the only product if there is just one
        val product = list.firstOrNull { it.color == selectedColor } ?: if (list.size == 1) {
            // Example: a single product is used even when its colour differs from the saved one or
            // no colour was saved (-1).
            list[0]
        } else {
            null
        }

        // If the list is empty, or several products exist and none matches, the user picks a color
        // from the whole list.
        if (product == null) {
            viewModel.sendEvent(HomeScreenEvent.ShowSelectProductColorDialog(true, list))
        } else {
            viewModel.handleProductInfo(product)
            // Launched, not awaited, so emit returns without waiting for the warranty task; the
            // task is cancelled along with scope.
            scope.launch { WarrantyPopStatusTask(viewModel, onShowBottomNav).run() }
        }
    }
}
