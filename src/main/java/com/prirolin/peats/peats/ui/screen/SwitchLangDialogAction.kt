package com.prirolin.peats.peats.ui.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * A no-argument function object that confirms a language choice: it hands the current status value
 * to onSwitchLang, then hides the dialog.
 */
class SwitchLangDialogAction(
    private val onSwitchLang: (Int) -> Unit,
    private val showSwitchLangDialogState: MutableState<Boolean>,
    private val statusDelegate: State<Int>,
) : () -> Unit {
    override fun invoke() {
        onSwitchLang(statusDelegate.value)
        // The dialog is closed only after the callback has received the status value, and it is
        // closed whatever that callback does, unless the callback throws.
        showSwitchLangDialogState.value = false
    }
}
