/*
 * Gives the content type for an index by passing items[index] to contentType.
 */
package com.prirolin.peats.peats.ui.screen

class ContactUsContentTypeOf(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
