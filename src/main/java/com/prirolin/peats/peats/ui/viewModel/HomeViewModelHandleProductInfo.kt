/*
 * Applies a chosen product to local storage. The product's own save runs first. Then the history
 * device stored under the saved classic headset address takes the product's images and colour, and
 * the product type is saved last.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse
import com.prirolin.peats.peats.ktx.saveProductInfo

internal suspend fun HomeViewModel.handleProductInfoTask(product: ProductDetailedInfoResponse) {
    product.saveProductInfo()
    // Finds the stored device by the saved classic headset address.
    val historyDevice = product.run {
        historyDeviceDao.getDeviceByMac(
            DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
        )
    }?.run {
        // Only images and colour are refreshed; other stored fields are kept.
        copy(
            imageUri = product.productImage,
            imageBgUri = product.bgImage1,
            color = product.color,
        )
    }
    // No update is made when no device matches.
    if (historyDevice != null) {
        historyDeviceDao.update(historyDevice)
    }
    DataStoreManager.save("SP_KEY_DEVICE_TYPE", product.type)
}
