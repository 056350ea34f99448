/*
 * Provides a debug screen for sending hand-typed hex commands and inspecting replies. The
 * navigation extensions register and open the route. The route composable collects
 * DebugScreenState from DebugViewModel as lifecycle-aware state, starts loading data once, and
 * passes the state plus viewModel callbacks down to a stateless screen. That screen shows a head
 * card for free-form command and payload entry with the latest received data, then one card per
 * function with its read, write and status commands rendered as hex. Hex text becomes bytes only
 * at the route level, just before sending.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloseFullscreen
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.ktx.hexStringToByteArray
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.mvi.DebugScreenState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.viewModel.DebugViewModel

/**
 * Navigates to the same route that debugFeatureScreen registers; navOptions is passed through
 * unchanged and is null by default.
 */
fun NavController.navigateDebugFeature(navOptions: NavOptions? = null) {
    navigate(route = Destinations.Home.DebugModel.route, navOptions = navOptions)
}

/**
 * Adds the debug destination to a navigation graph; the modifier and back callback captured here
 * are handed to the route composable each time the destination is composed.
 */
fun NavGraphBuilder.debugFeatureScreen(modifier: Modifier, popBack: () -> Unit) {
    composable(route = Destinations.Home.DebugModel.route) {
        DebugFeatureScreenRoute(modifier, popBack)
    }
}

/**
 * Connects DebugViewModel to the stateless DebugFeatureScreen; the default hiltViewModel() is
 * scoped to the current navigation back stack entry.
 */
@Composable
fun DebugFeatureScreenRoute(
    modifier: Modifier = Modifier,
    popBack: () -> Unit,
    viewModel: DebugViewModel = hiltViewModel(),
) {
    // DebugScreenState.EMPTY is shown until the flow emits, and collection pauses while the
    // lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle(DebugScreenState.EMPTY)

    // Keyed on Unit, so initData runs once when this route enters composition, not again on each
    // recomposition caused by new state.
    LaunchedEffect(Unit) {
        viewModel.initData()
    }
    // System back goes to popBack, the same callback the title bar's back action ends in, so both
    // exits behave alike.
    BackHandler(onBack = popBack)

    // sendData is the only place where hex text becomes bytes: both the command and the
    // possibly-null payload go through hexStringToByteArray before reaching sendDefaultData.
    DebugFeatureScreen(
        modifier = modifier,
        state = state,
        capsule = viewModel.getTimeMachine(),
        resetState = viewModel::resetState,
        onCommandChange = viewModel::updateCommandHex,
        onPayloadChange = viewModel::updatePayloadHex,
        sendData = { command, payload ->
            viewModel.sendDefaultData(command.hexStringToByteArray(), payload.hexStringToByteArray())
        },
        onApply = viewModel::onApply,
        pop = popBack
    )
}

/**
 * Stateless layout made of a title bar, the head card and a lazy list of function cards; every
 * action leaves through the lambda parameters, which lets the previews pass no-op lambdas and the
 * EMPTY state.
 */
@Composable
fun DebugFeatureScreen(
    modifier: Modifier,
    state: DebugScreenState,
    capsule: TimeCapsule<DebugScreenState>?,
    resetState: (state: DebugScreenState) -> Unit,
    onCommandChange: (String) -> Unit,
    onPayloadChange: (String) -> Unit,
    sendData: (command: String, payload: String?) -> Unit,
    onApply: (setHex: String, getHex: String?) -> Unit,
    pop: () -> Unit,
) {
    Column(
        modifier = modifier.padding(horizontal = 12.dp)
    ) {
        CommonTitleView(title = "调试页面") {
            pop()
        }
        // with(state) lets commonReceiveData, commonSendCommandHex, commonSendPayLoadHex and
        // functions be read without a prefix.
        with(state) {
            // The head card reports payload edits as String?; a null edit is turned into "" here
            // because onPayloadChange accepts only non-null text.
            HeadDataView(
                timeMachine = capsule,
                resetState = resetState,
                receiveDataList = commonReceiveData,
                commandHex = commonSendCommandHex,
                payloadHex = commonSendPayLoadHex,
                onCommandChange = { onCommandChange(it) },
                onPayloadChange = { onPayloadChange(it ?: "") },
                sendData = { command, payload -> sendData(command, payload) }
            )
            // The list sits under the head card in the same Column, so only the function cards
            // scroll and the head card stays in place.
            LazyColumn {
                // Absent get and set byte arrays become "", while an absent reply stays null so
                // the card can show its own placeholder for it.
                itemsIndexed(functions) { _, item ->
                    Function(
                        displayName = item.displayName,
                        replyCommand = item.commandGetResult?.toHex(),
                        getHex = item.commandGet?.toHex() ?: "",
                        setHex = item.commandSet?.toHex() ?: "",
                        allStatus = item.demoStatusList,
                        onApply = onApply
                    )
                }
            }
        }
    }
}

/**
 * Card with a RAW header, the newest received line and the command and payload inputs, plus two
 * dialogs driven by local flags; all data comes in through parameters, so the card keeps no copy
 * of the screen state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HeadDataView(
    timeMachine: TimeCapsule<DebugScreenState>? = null,
    resetState: (state: DebugScreenState) -> Unit,
    receiveDataList: List<String> = emptyList(),
    commandHex: String = "",
    payloadHex: String? = null,
    onCommandChange: (String) -> Unit = {},
    onPayloadChange: (String?) -> Unit = {},
    sendData: (command: String, payload: String?) -> Unit = { _, _ -> },
) {
    // Controls the dialog that hosts HeadDataContent; remember keeps the flag across
    // recompositions, but it resets to false when this view leaves composition.
    val showStateDialog = remember {
        mutableStateOf(false)
    }
    // Controls the dialog listing every received entry, opened by tapping the receive line.
    val showDataDialog = remember {
        mutableStateOf(false)
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)

    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "RAW",
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif
                )
                // Opens the state dialog.
                TextButton(
                    onClick = {
                        showStateDialog.value = true
                    }
                ) {
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "接收: ",
                    fontFamily = FontFamily.SansSerif,
                )
                // Only the first entry of receiveDataList appears here, or "" when the list is
                // empty; the whole list is in the dialog opened by tapping this text.
                Text(
                    text = receiveDataList.firstOrNull() ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .drawWithContent {
                            // The text is drawn first so that the rectangle drawn next lies on top
                            // of it.
                            drawContent()
                            // A red-to-blue gradient across the text bounds at half alpha;
                            // BlendMode.Color takes hue and saturation from the gradient and
                            // luminance from what lies beneath, so the glyphs are tinted rather
                            // than hidden.
                            drawRect(
                                brush = Brush.linearGradient(
                                    listOf(
                                        Color.Red,
                                        Color.Blue
                                    )
                                ),
                                alpha = 0.5f,
                                blendMode = BlendMode.Color
                            )
                        }
                        .clickable {
                            showDataDialog.value = true
                        },
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(
                        text = "发送: ",
                        fontFamily = FontFamily.SansSerif
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Controlled field: its value is commandHex from state and each keystroke
                        // goes to onCommandChange, so the text changes only after the caller feeds
                        // the new value back. The weights 0.382 and 0.618 split the width between
                        // command and payload roughly 38 to 62.
                        TextField(
                            value = commandHex,
                            onValueChange = onCommandChange,
                            modifier = Modifier.weight(0.382f),
                            textStyle = TextStyle(
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace
                            ),
                            label = { Text(text = "Command") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // A null payloadHex is shown as an empty field.
                        TextField(
                            value = payloadHex ?: "",
                            onValueChange = onPayloadChange,
                            modifier = Modifier.weight(0.618f),
                            textStyle = TextStyle(
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace
                            ),
                            label = { Text(text = "Payload") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text
                            ),
                        )
                        // Sends the commandHex and payloadHex parameters from the latest
                        // composition, so text the caller has not yet stored in state is not what
                        // gets sent.
                        Button(
                            onClick = {
                                sendData(commandHex, payloadHex)
                            }
                        ) {
                        }
                    }
                }
            }
            Divider()
        }
    }
    // The Box fills the screen with the theme background, while the Dialog opens in its own
    // window; either the dialog's dismiss request or the close icon clears the flag.
    AnimatedVisibility(visible = showDataDialog.value) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)) {
            Dialog(onDismissRequest = { showDataDialog.value = false }) {
                LazyColumn {
                    // Every received entry is listed here, not only the first one shown in the
                    // card.
                    items(receiveDataList) {
                        Text(text = it, fontFamily = FontFamily.Monospace)
                    }
                }
            }
            Icon(
                imageVector = Icons.Default.CloseFullscreen,
                null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable {
                        showDataDialog.value = false
                    }
            )
        }
    }
    AnimatedVisibility(
        visible = showStateDialog.value,
        content = {
            Dialog(onDismissRequest = {
                showStateDialog.value = false
            }) {
                // HeadDataContent gets the MutableState flag itself rather than its value, along
                // with the capsule and resetState.
                HeadDataContent(timeMachine, resetState, showStateDialog)
            }
        }
    )
}

/**
 * Card for one device function. displayName is a string resource id, and the other strings arrive
 * already formatted as hex. The read and write buttons call onApply with their hex as the first
 * argument and null as the second. Each status button builds a new write command from setHex.
 */
@Composable
fun Function(
    @StringRes displayName: Int,
    replyCommand: String?,
    getHex: String,
    setHex: String,
    allStatus: List<FunctionStatusEnum>?,
    onApply: (setHex: String, getHex: String?) -> Unit = { _, _ -> },
) {
    Card(
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = 4.dp)
    ) {
        Column(
            modifier = Modifier
                .background(Color.Gray.copy(alpha = 0.5f))
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(id = displayName),
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif
            )
            Spacer(modifier = Modifier.height(10.dp))
            HorizontalDivider()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "接收：", fontFamily = FontFamily.SansSerif)
                // "无" is the fallback text when there is no reply command.
                Text(
                    text = replyCommand ?: "无",
                    color = Color.Green,
                    fontFamily = FontFamily.Monospace
                )
                Text(
                    text = "",
                    fontFamily = FontFamily.SansSerif
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            HorizontalDivider()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column {
                    Text(
                        text = "读取状态: ",
                        fontFamily = FontFamily.SansSerif
                    )
                    Text(
                        text = getHex,
                        color = Color.Blue,
                        fontFamily = FontFamily.SansSerif
                    )
                }
                // Passes getHex as onApply's first argument, with null as the second.
                ElevatedButton(
                    onClick = {
                        onApply(getHex, null)
                    }
                ) {
                }
            }
            HorizontalDivider()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column {
                    Text(
                        text = "写入状态: ",
                        fontFamily = FontFamily.SansSerif
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = setHex,
                            color = Color.Blue
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Spacer(modifier = Modifier.weight(1f))
                        // Applies setHex exactly as shown.
                        ElevatedButton(
                            onClick = {
                                onApply(setHex, null)
                            }
                        ) {
                            Text(text = "应用")
                        }
                    }
                }
            }
            HorizontalDivider()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column {
                    Text(
                        text = "全部状态（点击填入）: ",
                        fontFamily = FontFamily.SansSerif
                    )
                    LazyRow {
                        // A null status list gives no buttons. Example: with setHex "030F" and a
                        // status whose hex form is "01", the button applies "03" + "01" = "0301";
                        // if setHex is empty or a single character, dropLast(2) yields "" and only
                        // the status hex is applied.
                        items(allStatus ?: emptyList()) { status ->
                            ElevatedButton(
                                onClick = {
                                    // Replace the last status byte of the write command
                                    onApply(setHex.dropLast(2) + status.statusCode.toHex(), null)
                                },
                            ) {
                                // The label is the same hex text that the click appends to the
                                // write command.
                                Text(
                                    text = status.statusCode.toHex(),
                                    color = Color.Black
                                )
                            }
                            Spacer(modifier = Modifier.width(4.dp))
                        }
                    }
                    Row {
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                }
            }
            HorizontalDivider()
        }
    }
}

/**
 * Preview of the head card with no capsule, no received data and empty inputs.
 */
@Preview
@Composable
fun HeadDataViewPreview(

) {
    HeadDataView(
        timeMachine = null,
        resetState = {},
        receiveDataList = emptyList(),
        commandHex = "",
        payloadHex = null,
        onCommandChange = {},
        onPayloadChange = {},
        sendData = { _, _ -> }
    )
}


@Preview
@Composable
fun FunctionPreview(

) {
    // Preview of one function card with sample hex strings and two statuses; onApply ignores taps.
    Function(
        R.string.string_game_model,
        replyCommand = "830E",
        getHex = "030E",
        setHex = "030F",
        allStatus = listOf(FunctionStatusEnum.CLOSE, FunctionStatusEnum.OPEN),
        onApply = { _, _ -> }
    )
}


/**
 * Preview of the whole screen with the EMPTY state and no-op callbacks, so no viewModel or
 * navigation is needed.
 */
@Preview
@Composable
fun DebugFeatureScreenPreview() {
    DebugFeatureScreen(
        modifier = Modifier,
        state = DebugScreenState.EMPTY,
        capsule = null,
        resetState = {},
        onCommandChange = {},
        onPayloadChange = {},
        sendData = { _, _ -> },
        onApply = { _, _ -> },
        pop = {}
    )}
