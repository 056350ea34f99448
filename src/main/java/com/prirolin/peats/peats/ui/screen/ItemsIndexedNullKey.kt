package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionEnum

private class ItemsIndexedNullKey(
    private val items: List<FunctionEnum>,
): (Int) -> Any?{
    /**
     * Always gives a null key for a position.
     */
    override fun invoke(it: Int): Any? {
        // Index is still looked up so that an out-of-range position fails
        items[it]
        return null
    }
}
