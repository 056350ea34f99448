/*
 * Maps a list index to the content type of the item at that index; for example, index 2 yields
 * contentType(items[2]).
 */
package com.prirolin.peats.peats.ui.screen

internal class ItemsContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
): Function1<Any?, Any?> {
    override fun invoke(index: Any?): Any? {
        return contentType(items[(index as Number).toInt()])
    }
}
