/*
 * UI state for a product manual screen: the book list, the selected book, and flags for grid
 * layout and for showing detail.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState

data class ProductManualState(
    val books: List<Book>,
    val selectedBook: Book,
    val showGridMode: Boolean,
    val showDetail: Boolean,
) : UiState {
    data class Book(
        val name: String,
        val imageUri: String,
        val bookUri: String,
        val description: String,
    ) {
        companion object {
            val Default = Book(
                name = "Headphone name",
                imageUri = "http://fpoimg.com/100x100?text=Product",
                bookUri = "",
                description = "Headphone product manual description",
            )
        }
    }

    companion object {
        /**
         * Starts with 81 copies of the placeholder book, grid mode on and detail hidden, with that
         * same placeholder as the selection.
         */
        val default = ProductManualState(
            books = List(81) { Book.Default },
            selectedBook = Book.Default,
            showGridMode = true,
            showDetail = false,
        )
    }
}
