/*
 * Turns a per-item key lambda into an index-based key. key must be non-null, or !! throws.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

private class ItemsKey(
    private val key: ((item: FunctionStatusEnum) -> Any)?,
    private val items: List<FunctionStatusEnum>,
): (Int) -> Any {
    override fun invoke(it: Int): Any =
        key!!.invoke(items[it])
}
