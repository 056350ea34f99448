/*
 * Adapts a per-item content-type lambda to an index-based one by looking up the FunctionStatusEnum
 * at that position.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

private class ItemsContentType(
    private val contentType: (item: FunctionStatusEnum) -> Any?,
    private val items: List<FunctionStatusEnum>,
): (Int) -> Any?{
    override fun invoke(it: Int): Any? =
        contentType(items[it])
}
