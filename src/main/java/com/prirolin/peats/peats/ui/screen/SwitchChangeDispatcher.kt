/*
 * Decides what happens when a function's switch is toggled: some toggles show a confirmation
 * dialog, and others go straight to onSwitchChange. Every toggle first records the function and
 * its new value, before any branch runs.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.runtime.MutableState
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.Function

internal class SwitchChangeDispatcher(
    private val function: Function,
    private val openLdacContent: String,
    private val closeLdacContent: String,
    private val openLeAudioContent: String,
    private val closeLeAudioContent: String,
    private val onSwitchChange: (Function, Boolean) -> Unit,
    private val needUpgradeDialog: Boolean,
    private val functionOpenStatusTemp: MutableState<Pair<Function, Boolean>>,
    private val ldacTipsContent: MutableState<String>,
    private val showLdacDialog: MutableState<Boolean>,
    private val leAudioTipsContent: MutableState<String>,
    private val showLeAudioDialog: MutableState<Boolean>,
    private val showWaterDrainDialog: MutableState<Boolean>,
    private val showFocusModeDialog: MutableState<Boolean>
): Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        // This is written on every toggle, including the ones applied at once, so it always holds
        // the latest toggle.
        functionOpenStatusTemp.value = Pair(function, checked)
        when (function.functionEnum) {
            FunctionEnum.LDAC -> {
                // The tip text follows the direction of the toggle: turning it on shows the open
                // text and turning it off shows the close text. onSwitchChange is not called here.
                ldacTipsContent.value = if (checked) openLdacContent else closeLdacContent
                showLdacDialog.value = true
            }
            FunctionEnum.LE_AUDIO -> {
                leAudioTipsContent.value = if (checked) openLeAudioContent else closeLeAudioContent
                showLeAudioDialog.value = true
            }
            FunctionEnum.WATER_DRAIN_FUNCTION -> {
                // Only turning water drain on needs the dialog; turning it off applies at once.
                if (checked) {
                    showWaterDrainDialog.value = true
                } else {
                    onSwitchChange(function, checked)
                }

            }
            else -> {
                // For all other functions, if needUpgradeDialog is true, the focus-mode dialog is
                // shown in either direction instead of applying the change.
                if (needUpgradeDialog) {
                    showFocusModeDialog.value = true
                } else {
                    onSwitchChange(function, checked)
                }
            }
        }
    }

}
