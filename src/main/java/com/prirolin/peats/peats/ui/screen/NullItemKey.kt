/*
 * Key function that ignores its argument and always returns null.
 */
package com.prirolin.peats.peats.ui.screen

private class NullItemKey: (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}
