package com.prirolin.peats.peats.ui.screen

internal class FeedbackImageContentType(
    private val items: List<String>
) : Function1<Int, Any?> {
    // Every image shares the same (null) content type
    override fun invoke(index: Int): Any? {
        // Bounds-checks the index the same way the key lookup does.
        items[index]
        return null
    }
}
