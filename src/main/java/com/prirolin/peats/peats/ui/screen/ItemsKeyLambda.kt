/*
 * Maps a list index to the key of the item at that index; the index must be a Number within the
 * list's bounds.
 */
package com.prirolin.peats.peats.ui.screen

internal class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
): Function1<Any?, Any?> {
    override fun invoke(index: Any?): Any? {
        return key(items[(index as Number).toInt()])
    }
}
