/*
 * Click action that first passes the given DebugScreenState to resetState and then hides the
 * dialog by setting showStateDialog to false.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.runtime.MutableState
import com.prirolin.peats.peats.mvi.DebugScreenState

private class ResetDialogAction(
    private val resetState: (DebugScreenState) -> Unit,
    private val item : DebugScreenState,
    private val showStateDialog: MutableState<Boolean>,
): () -> Unit {
    override fun invoke() {
        resetState.invoke(item)
        showStateDialog.value = false
    }

}
