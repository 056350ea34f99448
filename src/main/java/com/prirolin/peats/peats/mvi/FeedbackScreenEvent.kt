/*
 * Declares a sealed hierarchy of UiEvent types, so a when over FeedbackScreenEvent can cover every
 * case without an else branch; object cases carry no data, while data class cases carry their
 * payload.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.remote.dto.response.ProductItemResponse

sealed class FeedbackScreenEvent : UiEvent {
    data class UpdateProductDialog(val products: List<ProductItemResponse>) : FeedbackScreenEvent()
    /**
     * Carries the new path list together with canAddCount, mirroring the paired filePaths and
     * canAddCount fields of FeedbackScreenState.
     */
    data class ChangeImagePaths(val filePaths: List<String>, val canAddCount: Int) : FeedbackScreenEvent()
    data object DismissProductDialog : FeedbackScreenEvent()
    data class ShowLoading(val show: Boolean) : FeedbackScreenEvent()
    data class UpdateEmail(val email: String) : FeedbackScreenEvent()
    data object SubmitFeedback : FeedbackScreenEvent()
    data class CommitSuccess(val show: Boolean) : FeedbackScreenEvent()
    data class SelectProduct(val id: String, val productName: String) : FeedbackScreenEvent()
}
