/*
 * Holds the whole feedback screen as one immutable UiState value, so a change means building a new
 * copy. initial() builds the starting value with empty text, no files and no products, and fills
 * productName and email from DataStoreManager entries.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.remote.dto.response.ProductItemResponse

data class FeedbackScreenState(
    val feedbackContent: String,
    val filePaths: List<String>,
    val products: List<ProductItemResponse>,
    val canAddCount: Int,
    val maxCount: Int,
    val showProductsDialog: Boolean,
    val productName: String,
    val isLoading: Boolean,
    val email: String,
    val screen: Destinations,
    val showCommitSuccessTips: Boolean
) : UiState {
    companion object {
        /**
         * Starts canAddCount equal to maxCount, both 5, which matches the empty filePaths list.
         * productName and email are read from DataStoreManager each time this runs, not once per
         * class.
         */
        fun initial() = FeedbackScreenState(
            feedbackContent = "",
            filePaths = emptyList(),
            products = emptyList(),
            canAddCount = 5,
            maxCount = 5,
            showProductsDialog = false,
            productName = DataStoreManager.retrieve(
                "SP_KEY_HEADSET_BLUETOOTH_NAME",
                ""
            ),
            isLoading = false,
            email = DataStoreManager.retrieve(
                "SP_KEY_USER_EMAIL",
                ""
            ),
            screen = Destinations.Me.Feedback,
            showCommitSuccessTips = false
        )
    }
}
