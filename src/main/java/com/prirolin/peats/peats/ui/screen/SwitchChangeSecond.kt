/*
 * Applies a switch toggle directly by passing the bound function and the checked value to
 * onSwitchChange, as SwitchChangeFirst does.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.model.Function

internal class SwitchChangeSecond(
    private val onSwitchChange: (Function, Boolean) -> Unit,
    private val function: Function
): Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        onSwitchChange(function, checked)
    }

}
