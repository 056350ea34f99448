/*
 * Renders equalizer curves as two-column grids of cards: one grid for preset curves and one for
 * the user's custom curves. Each grid shows only its first two rows until a toggle text below it
 * is tapped. Each grid keeps its own expanded flag in remembered Compose state, so the two expand
 * independently. Curves come in as parameters or screen state, and taps go back out through
 * callbacks, so selection is left to the caller.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.mvi.EqScreenState
import com.prirolin.peats.peats.ui.theme.tintColor

/**
 * Nine copies of the initial curve, with only the third marked selected; the preset preview
 * renders this list.
 */
val eqPresetCurves = listOf(
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = true),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
)

/**
 * Nine copies of the initial curve, with only the fourth marked selected.
 */
val eqCustomCurves = listOf(
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = true),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
    EqCurve.initial().copy(selected = false),
)

/**
 * Splits the curves into rows of two. For example, nine curves give five rows: rows 0 and 1 are
 * always shown, and rows 2 to 4 (five cards) animate in when expanded.
 */
@Composable
fun EqPresetCardList(
    modifier: Modifier = Modifier,
    typeEnum: EqTypeEnum,
    eqCurves: List<EqCurve>,
    onClick: (id: String) -> Unit
) {
    // Starts collapsed; remember keeps the flag across recompositions but not after the list
    // leaves composition.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier.fillMaxWidth()) {
        Column {
            // Only the first two rows are shown until the list is expanded
            eqCurves.chunked(2).forEachIndexed { index, chunkedEqCurves ->
                AnimatedVisibility(
                    visible = expanded || index < 2,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    // chunked(2) can leave a final row of one curve, so getOrNull(1) returns null
                    // there and that row holds a single card.
                    Row {
                        chunkedEqCurves.getOrNull(0)?.let {
                            // isDefault compares the row index, not the curve's position, so only
                            // the left card of the first row is flagged.
                            EqPresetCard(
                                eqCurve = it, typeEnum = typeEnum, isDefault = index == 0, onSelect = { id -> onClick(id) }
                            )
                        }
                        chunkedEqCurves.getOrNull(1)?.let {
                            EqPresetCard(
                                eqCurve = it, typeEnum = typeEnum, onSelect = { id -> onClick(id) }
                            )
                        }
                    }
                }
            }
        }
       // The toggle is drawn even when there are two rows or fewer, in which case tapping it
       // changes only its label.
       MoreText(modifier = Modifier.align(Alignment.End), expanded = expanded) {
           expanded = !expanded
       }
    }
}

@Composable
fun EqCustomCardList(
    state: EqScreenState,
    modifier: Modifier = Modifier,
    selectEq: (typeEnum: EqTypeEnum, data: EqCurve) -> Unit,
    edit: (data: EqCurve) -> Unit,
) {
    // Separate from the preset list's flag; it also starts collapsed.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier.fillMaxWidth()) {
        // Only the first two rows are shown until the list is expanded
        state.customizeEqs
            .chunked(2)
            .forEachIndexed { index, chunkedEqCurves ->
                AnimatedVisibility(
                    visible = expanded || index < 2,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    Row {
                        // The row index, not the curve's position, is passed as index, so both
                        // cards in a row receive the same value.
                        chunkedEqCurves.getOrNull(0)?.let { curve ->
                            EqCustomCard(
                                state = state,
                                index = index,
                                eqCurve = curve,
                                onSelected = {
                                    if (curve.id == "EQ_CUSTOMIZE_NEW_ADD_ID") {
                                        // The curve with this fixed id acts as the add entry:
                                        // tapping it opens the editor instead of selecting it.
                                        edit(curve)
                                    } else {
                                        // Any other custom curve is reported as selected under the
                                        // CUSTOMIZE type.
                                        selectEq(EqTypeEnum.CUSTOMIZE, curve)
                                    }
                                },
                                onEdit = { edit(curve) },
                            )
                        }
                        // The right-hand card follows the same add-or-select rule as the left one.
                        chunkedEqCurves.getOrNull(1)?.let { curve ->
                            EqCustomCard(
                                state = state,
                                index = index,
                                eqCurve = curve,
                                onSelected = {
                                    if (curve.id == "EQ_CUSTOMIZE_NEW_ADD_ID") {
                                        edit(curve)
                                    } else {
                                        selectEq(EqTypeEnum.CUSTOMIZE, curve)
                                    }
                                },
                                onEdit = { edit(curve) },
                            )
                        }
                    }
                }
            }

        // Aligned to the end of the column, so the toggle sits under the right edge of the grid.
        MoreText(modifier = Modifier.align(Alignment.End), expanded = expanded) {
            expanded = !expanded
        }

        // Padding on an empty Spacer gives it a 10dp height, which leaves a gap below the toggle.
        Spacer(modifier = Modifier.padding(top = 10.dp))
    }
}

/**
 * Label switches between the put-away and more strings, depending on the expanded flag.
 */
@Composable
private fun MoreText(
    modifier: Modifier = Modifier,
    expanded: Boolean,
    onClick: () -> Unit
) {
    // Clip comes before clickable, so the touch ripple stays inside the rounded shape. Padding
    // comes after clickable, so the padded margin is part of the tap area.
    Text(
        text = stringResource(if (expanded) R.string.string_put_away else R.string.string_more),
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable {
                onClick()
            }
            .padding(6.dp),
        color = tintColor,
        fontSize = 20.sp,
        textAlign = TextAlign.End
    )
}

@PreviewLightDark
@Composable
fun EqPresetCardListPreview() {
    // The trailing lambda is the onClick callback, which is left empty in the preview.
    EqPresetCardList(
        typeEnum = EqTypeEnum.CLASSIC,
        eqCurves = eqPresetCurves
    ) {

    }
}

@PreviewLightDark
@Composable
fun EqCustomCardListPreview() {
    // Rendered from the initial screen state, with callbacks that do nothing.
    EqCustomCardList(state = EqScreenState.initial(), selectEq = { _, _ -> }, edit = {})
}
