/*
 * Click action that passes the stored set hex and this status's code, converted to hex, to
 * onApply.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.ktx.toHex

internal class StatusClick(
    private val onApply: (String, String) -> Unit,
    private val setHex: String,
    private val status: FunctionStatusEnum,
): () -> Unit {
    override fun invoke() {

        onApply(
            setHex,
            status.statusCode.toHex()
        )
    }

}
