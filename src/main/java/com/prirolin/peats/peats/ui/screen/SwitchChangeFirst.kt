/*
 * Switch handler that passes the new checked value, together with its bound function, to
 * onSwitchChange without showing any dialog.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.model.Function

internal class SwitchChangeFirst(
    private val onSwitchChange: (Function, Boolean) -> Unit,
    private val function: Function
): Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        onSwitchChange(function, checked)
    }

}
