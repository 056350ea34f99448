/*
 * Turns an (index, item) key lambda into an index-only key. key must be non-null, or !! throws.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionEnum

private class ItemsIndexedKey(
    private val key: ((index: Int, item: FunctionEnum) -> Any)?,
    private val items: List<FunctionEnum>,
): (Int) -> Any {
    override fun invoke(it: Int): Any =
        key!!.invoke(it, items[it])
}
