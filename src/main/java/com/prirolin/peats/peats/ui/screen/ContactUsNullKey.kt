package com.prirolin.peats.peats.ui.screen

/**
 * Key function that returns null for every item it receives.
 */
object ContactUsNullKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
