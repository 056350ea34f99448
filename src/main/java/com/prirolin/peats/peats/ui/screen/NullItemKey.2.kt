package com.prirolin.peats.peats.ui.screen

/**
 * Returns null for every item, whatever is passed in.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
