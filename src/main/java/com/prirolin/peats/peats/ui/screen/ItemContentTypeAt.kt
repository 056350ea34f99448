/*
 * Turns a per-item content-type function into an index-based lookup over the given list; an index
 * outside the list throws.
 */
package com.prirolin.peats.peats.ui.screen

class ItemContentTypeAt(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
