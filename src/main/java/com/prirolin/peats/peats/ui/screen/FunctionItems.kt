/*
 * Building blocks for the device feature screens: menu rows (jump, switch, slider, single choice),
 * a two-button dialog, and cards for sound effects, per-ear media volume, notification volume and
 * prompt tone language. Every item is stateless. It draws the values passed in and reports input
 * through callbacks, so the display only changes once the caller's state changes. The cards are
 * built from the smaller rows, typically a switch row above content that animates in while the
 * switch is on.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.ui.compostion.MenuItemView
import com.prirolin.peats.peats.ui.compostion.MenuText

/**
 * A titled row that opens another page.
 */
@Composable
fun JumpPageItem(title: String, onClick: () -> Unit) {
    // MenuItemView makes the whole row the click target, and the arrow has no content description,
    // so accessibility services announce only the title.
    MenuItemView(onClick = onClick) {
        MenuText(title)
        Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, contentDescription = null, Modifier.size(16.dp))
    }
}

/**
 * A titled row with an on/off switch.
 */
@Composable
fun SwitchItem(title: String, isOpen: Boolean, enabled: Boolean = true, onCheckChange: (Boolean) -> Unit) {
    // The switch is controlled: only isOpen sets its position, so a toggle shows only after the
    // caller feeds the new value back. enabled goes to both the switch and its thumb content.
    MenuItemView {
        MenuText(title)
        Switch(
            checked = isOpen,
            onCheckedChange = onCheckChange,
            enabled = enabled,
            thumbContent = { SwitchItemContent(enabled).Content() }
        )
    }
}

/**
 * A titled slider over 0..1.
 */
@Composable
fun SlideItem(modifier: Modifier = Modifier, title: String, progression: Float, onChange: (Float) -> Unit) {
    Column(modifier.padding(horizontal = 16.dp)) {
        Text(text = title, style = MaterialTheme.typography.titleSmall)
        // No valueRange is given, so the Material default of 0f..1f applies; for example, 0.5f
        // puts the thumb in the middle. onChange fires on every drag step, not just on release.
        Slider(value = progression, onValueChange = onChange)
    }
}

/**
 * One choice of a single-choice list; a click checks it.
 */
@Composable
fun SingleChoiceItem(
    modifier: Modifier = Modifier,
    selected: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    item: FunctionStatusEnum,
) {
    // The row and the radio button both report !selected, so tapping a choice that is already
    // selected calls onCheckedChange(false); the caller decides whether to allow that.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .selectable(selected) { onCheckedChange(!selected) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(item.statusName), modifier = Modifier.weight(1f))
        RadioButton(selected = selected, onClick = { onCheckedChange(!selected) })
    }
}

/**
 * A dialog on a translucent card with a cancel and a confirm button; confirming also dismisses.
 */
@Composable
fun GlassDoubleButtonDialog(
    showDialog: Boolean,
    title: String,
    content: String,
    cancelContent: String,
    confirmContent: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Returning early takes the dialog out of composition, so showDialog false hides it without
    // calling onDismiss.
    if (!showDialog) return
    Dialog(onDismissRequest = onDismiss) {
        Card(shape = MaterialTheme.shapes.large) {
            Column(Modifier.padding(20.dp)) {
                Text(text = title, style = MaterialTheme.typography.titleLarge)
                Text(text = content, modifier = Modifier.padding(vertical = 16.dp))
                Row(Modifier.align(Alignment.End)) {
                    TextButton(onClick = onDismiss) { CancelButtonText(cancelContent) }
                    // onConfirm runs first, then onDismiss, the same callback that the cancel
                    // button and the Dialog's outside tap or Back use, so the caller writes its
                    // hide logic once.
                    TextButton(onClick = {
                        onConfirm()
                        onDismiss()
                    }) { ConfirmButtonText(confirmContent) }
                }
            }
        }
    }
}

/**
 * The Dolby switch; while on, its two mode chips show below it.
 */
@Composable
fun DolbySoundEffectCard(
    modifier: Modifier,
    isOpen: Boolean,
    onSwitchChange: (Boolean) -> Unit,
    dolbyMode: Int,
    switchDolbyMode: (Int) -> Unit,
) {
    Column(modifier) {
        SwitchItem(stringResource(R.string.string_dolby_sound_effect), isOpen, onCheckChange = onSwitchChange)
        // AnimatedVisibility keeps the mode chips composed during the exit animation, so turning
        // the switch off hides them with a transition instead of at once.
        AnimatedVisibility(visible = isOpen) { DolbySoundEffectContent(dolbyMode, switchDolbyMode) }
    }
}

@Composable
fun DolbySoundChipLabel(color: Color) {
    Text(text = stringResource(R.string.string_dolby_music_mode), color = color)
}

@Composable
fun DolbySoundSecondChipLabel() {
    Text(text = stringResource(R.string.string_dolby_movie_mode))
}

/**
 * The tint comes from the caller, unlike the trailing check icon, which always uses the theme's
 * primary colour.
 */
@Composable
fun DolbySoundChipLeadingIcon(tint: Color) {
    Icon(painterResource(R.drawable.ic_dolby_audio), contentDescription = null, Modifier.size(20.dp), tint = tint)
}

@Composable
fun DolbySoundChipTrailingIcon(selected: Boolean) {
    // Emits nothing unless selected is true.
    if (selected) Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}

/**
 * The personalised-volume switch; while on, a media volume slider for each ear shows below it.
 */
@Composable
fun PersonalizedMediaVolumeCard(
    modifier: Modifier,
    isOpen: Boolean,
    onSwitchChange: (Boolean) -> Unit,
    leftEarMediaVolume: Float,
    onLeftEarMediaVolumeChange: (Float) -> Unit,
    rightEarMediaVolume: Float,
    onRightEarMediaVolumeChange: (Float) -> Unit,
) {
    Column(modifier) {
        SwitchItem(stringResource(R.string.string_personalized_volume_switch), isOpen, onCheckChange = onSwitchChange)
        AnimatedVisibility(
            visible = isOpen,
        ) {
            // The content object is rebuilt from the current volumes and callbacks on each
            // recomposition, then called with the AnimatedVisibilityScope passed in as this.
            PersonalizedMediaVolumeCardContent(
                Modifier, leftEarMediaVolume, onLeftEarMediaVolumeChange, rightEarMediaVolume, onRightEarMediaVolumeChange
            )(this)
        }
    }
}

/**
 * The notification sound volume slider.
 */
@Composable
fun NotificationSoundVolumeCard(modifier: Modifier, onValueChange: (Float) -> Unit, value: Float) {
    // The vertical padding is added to the caller's modifier, so it stacks with any padding the
    // caller already set.
    SlideItem(modifier.padding(vertical = 8.dp), stringResource(R.string.string_notification_sound_volume), value, onValueChange)
}

/**
 * The prompt tone languages as a single-choice list.
 */
@Composable
fun PromptToneLanguageCard(
    modifier: Modifier,
    items: List<FunctionStatusEnum>?,
    currStatus: FunctionStatusEnum?,
    onCheckedChange: (FunctionStatusEnum) -> Unit,
) {
    // A null items list becomes empty, so the card still shows its title but has no rows.
    val list = items.orEmpty()
    Card(modifier.padding(12.dp)) {
        Text(stringResource(R.string.string_switch_voice_package), Modifier.padding(16.dp))
        // The 320 dp cap bounds the list's height inside the card, so longer lists scroll inside
        // it.
        LazyColumn(Modifier.heightIn(max = 320.dp)) {
            // Rows are addressed by index; a fresh PromptToneLanguageItemContent is built for each
            // one and called with the LazyItemScope and that index.
            items(list.size) { PromptToneLanguageItemContent(list, currStatus, onCheckedChange)(this, it) }
        }
    }
}

/**
 * The name an ANC level shows in the level list: the numbered levels have their own wording.
 */
fun getAncLevelDisplayName(status: FunctionStatusEnum): Int = when (status) {
    // Only the five numbered levels map to their own strings; any other status, ANC or not, falls
    // back to its own statusName.
    FunctionStatusEnum.ANC_LEVEL_1 -> R.string.string_anc_level_1string
    FunctionStatusEnum.ANC_LEVEL_2 -> R.string.string_anc_level_2string
    FunctionStatusEnum.ANC_LEVEL_3 -> R.string.string_anc_level_3string
    FunctionStatusEnum.ANC_LEVEL_4 -> R.string.string_anc_level_4string
    FunctionStatusEnum.ANC_LEVEL_5 -> R.string.string_anc_level_5string
    else -> status.statusName
}
