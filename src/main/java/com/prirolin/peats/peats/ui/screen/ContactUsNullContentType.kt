package com.prirolin.peats.peats.ui.screen

/**
 * Content-type function that ignores its argument and always returns null.
 */
object ContactUsNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
