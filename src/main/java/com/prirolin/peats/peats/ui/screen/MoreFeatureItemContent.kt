/*
 * Adds one lazy-list row per Function and picks the row by its functionEnum: the Dolby
 * sound-effect and personalized-volume entries get dedicated cards fed from
 * MoreFeatureScreenState, and every other entry becomes a generic switch row. Generic rows pass
 * their toggle to SwitchChangeDispatcher together with caller-owned state: the LDAC, LE Audio and
 * water-drain dialog states plus functionOpenStatusTemp. That state is therefore held by the
 * caller and shared by all rows. Each generic row remembers its own focus-upgrade flag and draws
 * that dialog itself, which calls navigateOtaUpgrade on confirm.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.mvi.MoreFeatureScreenState
import com.prirolin.peats.R

internal fun LazyListScope.MoreFeatureItemContent(
  items: List<Function>,
  onSwitchChange: (Function, Boolean) -> Unit,
  screenState: MoreFeatureScreenState,
  switchDolbyMode: (Int) -> Unit,
  onLeftEarMediaVolumeChange: (Float) -> Unit,
  onRightEarMediaVolumeChange: (Float) -> Unit,
  openLdacContent: String,
  closeLdacContent: String,
  openLeAudioContent: String,
  closeLeAudioContent: String,
  navigateOtaUpgrade: () -> Unit,
  functionOpenStatusTemp: MutableState<Pair<Function, Boolean>>,
  ldacTipsContent: MutableState<String>,
  showLdacDialog: MutableState<Boolean>,
  leAudioTipsContent: MutableState<String>,
  showLeAudioDialog: MutableState<Boolean>,
  showWaterDrainDialog: MutableState<Boolean>,
) = items(items) { item ->
  when (item.functionEnum) {
    // isOpen is true only for FunctionStatusEnum.OPEN, so any other status renders as off. The
    // switch lambda adds the item, so the caller learns which Function changed.
    FunctionEnum.DOLBY_SOUND_EFFECT -> {
      DolbySoundEffectCard(
        modifier = Modifier,
        isOpen = item.currStatus == FunctionStatusEnum.OPEN,
        onSwitchChange = { onSwitchChange(item, it) },
        dolbyMode = screenState.dolbyMode,
        switchDolbyMode = switchDolbyMode,
      )
    }

    // The per-ear volumes come from screenState, and both change callbacks are passed through
    // unchanged, so the card reports raw Float values straight to the caller.
    FunctionEnum.PERSONALIZED_VOLUME_SWITCH -> {
      PersonalizedMediaVolumeCard(
        modifier = Modifier,
        isOpen = item.currStatus == FunctionStatusEnum.OPEN,
        onSwitchChange = { onSwitchChange(item, it) },
        leftEarMediaVolume = screenState.leftEarMediaVolume,
        onLeftEarMediaVolumeChange = onLeftEarMediaVolumeChange,
        rightEarMediaVolume = screenState.rightEarMediaVolume,
        onRightEarMediaVolumeChange = onRightEarMediaVolumeChange,
      )
    }

    else -> {
      // When true, the focus-mode upgrade dialog is shown.
      val isHideFocusDialog = remember { mutableStateOf(false) }
      // This flag is read during composition and passed as a plain value, so the dispatcher acts
      // on the value from the latest recomposition.
      val needFocusModeNeedUpgradeDialog = screenState.needFocusModeNeedUpgradeDialog
      val title = stringResource(item.functionEnum.displayName)
      // Toggles do not call onSwitchChange directly; SwitchChangeDispatcher gets it along with the
      // dialog states.
      SwitchItem(
        title = title,
        isOpen = item.currStatus == FunctionStatusEnum.OPEN,
        onCheckChange = SwitchChangeDispatcher(
            item,
            openLdacContent,
            closeLdacContent,
            openLeAudioContent,
            closeLeAudioContent,
            onSwitchChange,
            needFocusModeNeedUpgradeDialog,
            functionOpenStatusTemp,
            ldacTipsContent,
            showLdacDialog,
            leAudioTipsContent,
            showLeAudioDialog,
            showWaterDrainDialog,
            isHideFocusDialog
        ),
      )

      // The dialog exists only while this flag is true, which is why showDialog is fixed at true.
      // Dismissing clears the flag and removes the dialog, while confirming only starts the OTA
      // navigation.
      if (isHideFocusDialog.value) {
        val focusDialogTitle = stringResource(R.string.string_focus_title)
        val focusDialogContent = stringResource(R.string.string_focus_content)
        val focusDialogPositiveBtnContent =
          stringResource(R.string.string_foucs_confir)
        val focusDialogNegativeBtnContent =
          stringResource(R.string.string_foucs_cancel)
        GlassDoubleButtonDialog(
          showDialog = true,
          title = focusDialogTitle,
          content = focusDialogContent,
          cancelContent = focusDialogNegativeBtnContent,
          confirmContent = focusDialogPositiveBtnContent,
          onDismiss = {
            isHideFocusDialog.value = false
          },
          onConfirm = {
            navigateOtaUpgrade()
          },
        )
      }
    }
  }
}
