package com.prirolin.peats.peats.ui.screen

/**
 * Adapts a two-string callback into a class, so it can be kept with remember.
 */
internal class ApplyHandler(
    private val onApply: (String, String?) -> Unit,
): (String, String?) -> Unit {
    override fun invoke(p1: String, p2: String?) {
        onApply(p1,p2)
    }

}
