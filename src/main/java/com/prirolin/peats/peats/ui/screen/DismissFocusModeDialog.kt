/*
 * Closes the focus-mode dialog by setting the shared visibility flag to false when invoked.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.runtime.MutableState

internal class DismissFocusModeDialog(
    private val showFocusModeDialog: MutableState<Boolean>
): Function0<Unit> {
    override fun invoke() {
        showFocusModeDialog.value = false
    }

}
