/*
 * Forwards the set hex and the optional get hex, unchanged, to the wrapped apply callback.
 */
package com.prirolin.peats.peats.ui.screen

internal class ApplyHandler(
    private val onApply: (String, String?) -> Unit,
): (String, String?) -> Unit {
    override fun invoke(setHex: String, getHex: String?) {
        onApply(setHex,getHex)
    }

}
