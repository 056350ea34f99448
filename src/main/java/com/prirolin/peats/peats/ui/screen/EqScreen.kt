/*
 * Builds the equalizer screen and its navigation entry points. eqScreen registers EQ_ROUTE and
 * shows EqScreenRoute, which collects EqViewModel state, runs initData once and clears the EQ
 * selection when a mode flag turns on. It then hands state and callbacks to the stateless
 * EqScreen. EqScreen draws the adaptive, preset and custom sections only while the Bluetooth link
 * is fully connected; otherwise it sends the user to the history-devices screen. Every tap in the
 * sections ends in one selectedEq call carrying a type, a parallel flag and an optional curve, and
 * the view model decides from these whether to apply, navigate or open the editor.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.navOptions

import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.mvi.EqScreenState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.EqCustomCardList
import com.prirolin.peats.peats.ui.compostion.EqPresetCardList
import com.prirolin.peats.peats.ui.compostion.Loader
import com.prirolin.peats.peats.ui.viewModel.EqViewModel
import com.prirolin.peats.peats.util.needInParallel

import timber.log.Timber

const val EQ_ROUTE = "eq_route"

/**
 * Unless the caller passes its own options, the default pops back to the graph's start destination
 * and saves that back stack. It also reuses an EQ entry already on top (launchSingleTop) and
 * restores any saved state, so tab-style switching keeps the screen's state.
 */
fun NavController.navigateEq(eqId: String? = null, navOptions: NavOptions? = null) {
    navigate(
        EQ_ROUTE,
        navOptions = navOptions ?: navOptions {
            popUpTo(graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
    )
}

fun NavGraphBuilder.eqScreen(
    modifier: Modifier,
    navigateAdaptiveEq: () -> Unit,
    navigateAdaptiveResultEq: (String?) -> Unit,
    navigateCustomizeEq: (String?) -> Unit,
    navigateHistoryDevices: () -> Unit
) {
    composable(EQ_ROUTE) {
        Timber.i("eqScreen: id=$id")
        // The eqId argument is fixed to null here, so this registered route never carries an id.
        EqScreenRoute(
            modifier = modifier,
            eqId = null,
            navigateAdaptiveEq = navigateAdaptiveEq,
            navigateAdaptiveResultEq = navigateAdaptiveResultEq,
            navigateCustomizeEq = navigateCustomizeEq,
            navigateHistoryDevices = navigateHistoryDevices
        )
    }
}

@Composable
fun EqScreenRoute(
    modifier: Modifier,
    eqId: String?,
    navigateAdaptiveEq: () -> Unit,
    navigateAdaptiveResultEq: (String?) -> Unit,
    navigateCustomizeEq: (String?) -> Unit,
    navigateHistoryDevices: () -> Unit,
    viewModel: EqViewModel = hiltViewModel()
) {
    val state = viewModel.state.collectAsStateWithLifecycle(initialValue = EqScreenState.initial())
    // Triple of mode flags held in the view model's companion, so it is shared across instances
    // rather than owned by this screen's view model.
    val eqModesState = EqViewModel.eqModeStateFlow.collectAsStateWithLifecycle() // 观察 Triple 变化
    // Starts equal to the current Triple, so the effect's first run finds no flag rising and does
    // not clear the selection on entry.
    val previousEqModes = remember { mutableStateOf(eqModesState.value) }

    // Observe changes in the Triple state and call clearEqSelection when necessary
    LaunchedEffect(eqModesState.value) {
        // Check if any of the flags in the Triple changed from false to true
        if ((eqModesState.value.first && !previousEqModes.value.first) ||
            (eqModesState.value.second && !previousEqModes.value.second) ||
            (eqModesState.value.third && !previousEqModes.value.third)
        ) {
            // Only a rising edge clears the selection. For example, (false, true, false) becoming
            // (true, true, false) clears it, while (true, false, false) becoming (false, false,
            // false) does not.
            viewModel.clearEqSelection()
        }

        // Update the previous state to the current state
        previousEqModes.value = eqModesState.value
    }
    // The Unit key runs initData once each time the route enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.initData()
    }
    EqScreen(
        modifier = modifier,
        state = state.value,
        navigateAdaptiveEq = {
            navigateAdaptiveEq()
        },
        navigateAdaptiveResultEq = {
            navigateAdaptiveResultEq(it)
        },
        navigateCustomizeEq = {
            navigateCustomizeEq(it)
        },
        selectedEq = { type, inParallel, eqCurve ->
            viewModel.selectedEq(
                type,
                inParallel,
                eqCurve,
                navigateAdaptive = {
                    navigateAdaptiveEq()
                },
                addOrEditCustomEq = {
                    navigateCustomizeEq(it?.id)
                }
            )
        },
        toHistoryDevice = {
            navigateHistoryDevices()
        }
    )

}

@Composable
fun EqScreen(
    modifier: Modifier,
    state: EqScreenState,
    navigateAdaptiveEq: () -> Unit,
    navigateAdaptiveResultEq: (String) -> Unit = {},
    navigateCustomizeEq: (String?) -> Unit,
    selectedEq: (type: EqTypeEnum, inParallel: Boolean, eqCurve: EqCurve?) -> Unit,
    toHistoryDevice: () -> Unit
) {
    val connectStatus = BtConnectStatusModel.state.collectAsStateWithLifecycle()
    // The derived state changes only when the combined result flips, so the effect below is keyed
    // on a single boolean that needs both the app-level and system-level connection.
    val isConnected = remember {
        derivedStateOf {
            connectStatus.value.appConnected && connectStatus.value.systemConnected
        }
    }
    // This also runs on first composition. If the screen opens while disconnected, it immediately
    // calls toHistoryDevice; a drop in connection later does the same.
    LaunchedEffect(key1 = isConnected.value) {
        if (isConnected.value) {
            Timber.d("EqScreen: 状态：已连接")
        } else {
            Timber.d("EqScreen: 状态：未连接")
            toHistoryDevice()
        }
    }
    // While disconnected, nothing at all is drawn, including the loading dialog.
    if (isConnected.value) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Adapt Eq
            AdaptView(
                modifier = Modifier.padding(top = 10.dp),
                state = state,
                selectedApplyEq = {
                    Timber.d("@@@EQSCREEN selectedApplyEq")
                    selectedEq(EqTypeEnum.ADAPTIVE, true, state.adaptiveEq)
                }, navigateAdaptiveEq = {
                    Timber.d("@@@EQSCREEN navigateAdaptiveEq")
                    navigateAdaptiveEq()
                }, navigateAdaptiveResult = {
                    Timber.d("@@@EQSCREEN navigateAdaptiveResult")
                    navigateAdaptiveResultEq(it)
                }
            )
            // Preset Eq
            PresetView(
                state.presetEqs,
                state.currentEqType,
            ) { id ->
                val presetreset = state.presetEqs.first()?.id == id
                // The flag passed on is the inverse of needInParallel(), for both preset branches.
                val inParallel = needInParallel()
                // Any preset except the first is applied as PRESET with the curve whose id
                // matches. If no id matches, the curve is null.
                if (!presetreset) {
                    selectedEq(
                        EqTypeEnum.PRESET,
                        inParallel.not(),
                        state.presetEqs.firstOrNull { it?.id == id }
                    )
                } else {
                    // The first preset is treated as CLASSIC. When needInParallel() is false, the
                    // flag is true and a copy is sent with the tapped id and every
                    // CustomizeEqState.customEqs point set to gain 0.1. When needInParallel() is
                    // true, the flag is false and the unmodified first preset is sent.
                    val presetCurve = state.presetEqs.first()
                    val classicCurve = presetCurve?.copy(
                        id = id,
                        eqPoints = CustomizeEqState.customEqs.map { it.copy(gain = 0.1) })
                    selectedEq(
                        EqTypeEnum.CLASSIC,
                        inParallel.not(),
                        if (inParallel.not()) classicCurve else presetCurve
                    )
                }
            }
            // Customize Eq
            CustomizeView(state, selectEq = { type, eq ->
                selectedEq(type, true, eq)
            }, edit = {
                navigateCustomizeEq(it.id)
            })
        }
        if (state.showLoading) {
            // The empty dismiss handler keeps back presses and outside taps from closing the
            // loader. It disappears only when state.showLoading becomes false.
            Dialog(onDismissRequest = { }) {
                Loader()
            }
        }
    }


}


/**
 * The modifier parameter is applied to the inner Row, not to the outer Column. The title is drawn
 * centered over the row rather than beside it.
 */
@Composable
fun AdaptView(
    modifier: Modifier = Modifier,
    title: String = stringResource(id = R.string.string_adapation_eq),
    state: EqScreenState,
    selectedApplyEq: () -> Unit,
    navigateAdaptiveEq: () -> Unit,
    navigateAdaptiveResult: (String) -> Unit
) {
    Column {
        CommonTitleView(
            modifier = Modifier.padding(top = 20.dp, bottom = 10.dp),
            title = stringResource(R.string.string_equalizer)
        )
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // 使用Row水平排列选中图标和箭头图标
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .height(76.dp)
                    .clip(RoundedCornerShape(36.dp))
                    .background(MaterialTheme.colorScheme.primary)
                    .clickable {
                        // Tapping the row body applies the stored adaptive curve. This may be null
                        // if no adaptive result exists; the view model then receives a null curve.
                        selectedApplyEq()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The check icon marks the adaptive EQ as the active type.
                if (state.currentEqType == EqTypeEnum.ADAPTIVE) {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = "selected",
                        modifier = Modifier
                            .padding(start = 26.dp)
                            .size(26.dp),
                        tint = Color.White
                    )
                } else {
                    // With SpaceBetween, a single child would sit at the start. This spacer takes
                    // the first slot so the arrow stays at the end edge.
                    Spacer(Modifier.padding(start = 26.dp))
                }
                // The arrow has its own clickable, so a tap on it is handled here and does not
                // also apply the EQ through the row's clickable.
                Icon(
                    imageVector = Icons.Default.ArrowForwardIos,
                    contentDescription = "selected",
                    modifier = Modifier
                        .padding(end = 26.dp)
                        .size(28.dp)
                        .clip(CircleShape)
                        .clickable {
                            // 在点击事件中检查状态的id属性
                            val adaptiveId = state.adaptiveEq?.id
                            // If an adaptive result already exists, its id opens the result
                            // screen. Otherwise the user goes to the adaptive setup flow.
                            if (adaptiveId != null) {
                                navigateAdaptiveResult(adaptiveId)
                            } else {
                                navigateAdaptiveEq()
                            }
                        },
                    tint = Color.White
                )
            }

            // Declared after the Row inside the Box, so it is drawn on top of the colored row,
            // centered.
            Text(
                text = title,
                fontSize = 22.sp,
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
fun PresetView(presetEq: List<EqCurve>, typeEnum: EqTypeEnum, onclick: (id: String) -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PresetTitle()
        // The current type is passed so the card list can mark the active preset. A tapped card's
        // id is forwarded unchanged to the click logic in EqScreen.
        EqPresetCardList(
            Modifier.padding(top = 4.dp),
            typeEnum,
            presetEq
        ) {
            onclick(it)
        }
    }
}

@Composable
fun CustomizeView(
    state: EqScreenState,
    selectEq: (type: EqTypeEnum, eq: EqCurve) -> Unit,
    edit: (eq: EqCurve) -> Unit
) {
    Column(
        modifier = Modifier.padding(top = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PresetTitle(stringResource(id = R.string.string_my_eq))
        // Passes the whole screen state to the card list. Selection and edit taps are forwarded as
        // they are; edit opens the customize screen with the curve's id.
        EqCustomCardList(
            state = state,
            modifier = Modifier.padding(top = 4.dp, bottom = 10.dp),
            selectEq = { type, eq ->
                selectEq(type, eq)
            }, edit = {
                edit(it)
            })
    }
}


@Composable
fun PresetTitle(title: String = stringResource(id = R.string.string_preset), modifier: Modifier = Modifier) {
    Text(
        text = title,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 24.dp, top = 20.dp), // 设置顶部和起始边距
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}

@Preview
@Composable
fun EqScreenPreview() {
    // Uses the initial state and no-op callbacks. Content still appears only if
    // BtConnectStatusModel reports both connections.
    EqScreen(
        modifier = Modifier.fillMaxSize(),
        state = EqScreenState.initial(),
        navigateAdaptiveEq = { },
        navigateAdaptiveResultEq = { },
        navigateCustomizeEq = { },
        selectedEq = { type, inParallel, eqCurve -> },
        toHistoryDevice = { }
    )
}
