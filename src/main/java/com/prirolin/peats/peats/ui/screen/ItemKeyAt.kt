/*
 * Turns a per-item key function into an index-based lookup; an index outside the list throws.
 */
package com.prirolin.peats.peats.ui.screen

class ItemKeyAt(
    val key: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
