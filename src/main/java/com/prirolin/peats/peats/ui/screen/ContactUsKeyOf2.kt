/*
 * Returns key applied to items[index]; an out-of-range index throws.
 */
package com.prirolin.peats.peats.ui.screen

class ContactUsKeyOf2(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
