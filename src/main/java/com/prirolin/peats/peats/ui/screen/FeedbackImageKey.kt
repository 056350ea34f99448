/*
 * Turns a key function of index and item into an index-only key lookup for lazy list items.
 */
package com.prirolin.peats.peats.ui.screen

internal class FeedbackImageKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
