/*
 * Records the user's color choice for a product and then applies it. The color is saved under a
 * key that is unique to the stored classic headset address, and the product is passed to the view
 * model's handleProductInfo. A warranty-popup check is then launched in the given scope. Because
 * the save comes before handleProductInfo, the stored color is already in place when the product
 * is applied.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectProductColorTask(
    private val product: ProductDetailedInfoResponse,
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val headsetAddress = DataStoreManager.retrieve<String>("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
        // Same per-headset key the refresh reads, so the next refresh finds this product without
        // showing the color dialog.
        val key = String.format("SP_KEY_PRODUCT_COLOR%s", headsetAddress)
        DataStoreManager.save(key, product.color)
        // Runs after the save has returned, so the saved color is already stored when the product
        // is handled.
        viewModel.handleProductInfo(product)
        // The warranty check runs in its own coroutine, so this block does not wait for it.
        scope.launch(block = SelectProductColorWarrantyCheck(viewModel, onShowBottomNav))
    }
}
