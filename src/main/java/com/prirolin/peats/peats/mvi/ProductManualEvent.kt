/*
 * Defines the product manual screen's events as a sealed UiEvent hierarchy. Each event carries one
 * value: a grid or detail visibility flag, a list of ProductManualState.Book items, or a single
 * book for the detail view.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class ProductManualEvent : UiEvent {
    data class ShowGrid(
        val showGrid: Boolean
    ) : ProductManualEvent()

    data class ShowDetailed(
        val show: Boolean
    ) : ProductManualEvent()

    data class UpdateProductManuals(
        val books: List<ProductManualState.Book>
    ) : ProductManualEvent()

    data class UpdateCurrentDetailBook(
        val book: ProductManualState.Book
    ) : ProductManualEvent()
}
