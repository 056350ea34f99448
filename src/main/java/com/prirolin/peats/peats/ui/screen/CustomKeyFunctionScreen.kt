/*
 * Registers a navigation destination whose screen lets the user assign a function to each key
 * option. The route composable collects CustomKeyViewModel state, asks the model once for the
 * initial status, and passes the state with the model's changeMap and reset down through
 * CustomKeyScreen to the content. The content shows device images, then a scrolling list of option
 * rows built from the state's map. Tapping a row remembers its option and opens a bottom sheet of
 * functions; picking one calls the update callback with that option and the chosen function, while
 * reset is passed straight through.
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum
import com.prirolin.peats.peats.mvi.CustomKeyState
import com.prirolin.peats.peats.ui.compostion.BottomSheetDialog
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.compostion.MyOutlinedButton
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.CustomKeyViewModel

/**
 * Shared by navigateCustomKey and customKeyScreen; navigation finds the destination only while
 * both use this same string.
 */
const val CUSTOM_KEY_ROUTE = "custom_key_route"

/**
 * Navigates to the key screen by its route string.
 */
fun NavController.navigateCustomKey(navOptions: NavOptions? = null) =
    navigate(CUSTOM_KEY_ROUTE)


/**
 * Adds the key screen to a navigation graph; navigateHistoryDevice reaches the view model's
 * initial load and popBack reaches the title's back action.
 */
fun NavGraphBuilder.customKeyScreen(
    modifier: Modifier,
    navigateHistoryDevice: () -> Unit,
    popBack: () -> Unit
) {
    composable(CUSTOM_KEY_ROUTE) {
        CustomKeyScreenRoute(modifier, navigateHistoryDevice, popBack = popBack)
    }
}

/**
 * 配置 自定义按键操作页面
 */
@Composable
fun CustomKeyScreenRoute(
    modifier: Modifier,
    navigateHistoryDevice: () -> Unit,
    model: CustomKeyViewModel = hiltViewModel(), popBack: () -> Unit = {}
) {
    // Seeded with CustomKeyState.initial() so the first frame can render before the flow emits;
    // collection stops while the lifecycle is below STARTED.
    val customKeyState by model.state.collectAsStateWithLifecycle(CustomKeyState.initial())
    // The Unit key runs the load once when the destination enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getInitialStatus(navigateHistoryDevice)
    }
    CustomKeyScreen(
        modifier,
        customKeyState,
        model::changeMap,
        model::reset,
        popBack
    )
}


/**
 * 自定义按键操作页面
 */
@Composable
fun CustomKeyScreen(
    modifier: Modifier,
    state: CustomKeyState = CustomKeyState.initial(),
    updateKeyMap: (CustomKeyOptionEnum, CustomKeyFunctionEnum) -> Unit = { _, _ -> },
    reset: () -> Unit = {},
    popBack: () -> Unit = {}
) {
    // The gray fill shows wherever the background image is missing, and the bar paddings keep
    // content clear of the status and navigation bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Gray)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Drawn first so the title and content column are layered above it.
        BgImageView(state)
        Column(
            Modifier
                .fillMaxSize()
                .paddingLR(12.dp)
        ) {
            CommonTitleView(
                title = stringResource(R.string.string_shortcuts),
                titleColor = Color.White,
            ) {
                popBack()
            }
            CustomKeyScreenContent(
                state,
                updateKeyMap,
                reset
            )
        }
    }
}

@Composable
private fun BgImageView(
    state: CustomKeyState
) {
    val context = LocalContext.current
    // Draws state.bgImageUri at 80% opacity, stretched by FillBounds without keeping aspect ratio;
    // the empty onError leaves the gray backdrop visible when loading fails.
    AsyncImage(
        modifier = Modifier.fillMaxSize().alpha(0.8f),
        model = ImageRequest.Builder(context).data(state.bgImageUri).crossfade(true).build(),
        contentDescription = null,
        onError = {},
        contentScale = ContentScale.FillBounds
    )
}

/**
 * 自定义按键操作页面
 */
@Composable
fun CustomKeyScreenContent(
    state: CustomKeyState,
    updateKeyMap: (CustomKeyOptionEnum, CustomKeyFunctionEnum) -> Unit,
    reset: () -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A fixed 300 by 220 dp box centres both device images, which DeviceImageView then pushes
        // apart.
        Box(
            modifier = Modifier
                .size(300.dp, 220.dp)
                .align(Alignment.CenterHorizontally), contentAlignment = Alignment.Center
        ) {
            DeviceImageView(state.deviceLeftUri, state.deviceRightUri)
        }
        Text(
            text = stringResource(id = R.string.string_key_operation_in_non_incoming_call_state),
            color = Color.White
        )
        Spacer(modifier = Modifier.height(10.dp))
        // weight(1f) gives the list only the height left after the images, text, spacers and reset
        // button, so the list scrolls while the reset button stays at the bottom.
        OptionFunctionMapViews(
            modifier = Modifier.weight(1f),
            hasAnc = state.hasAnc,
            updateKeyMap = { optionEnum, functionEnum ->
                updateKeyMap(
                    optionEnum,
                    functionEnum,
                )
            },
            *state.optionFunctionMap.map {
                // Map entries become pairs spread as the vararg, so rows appear in the map's
                // iteration order.
                return@map it.key to it.value
            }.toTypedArray()
        )
        Spacer(modifier = Modifier.height(20.dp))
        ResetButton(onClick = { reset() })
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
fun ResetButton(onClick: () -> Unit) {
    MyOutlinedButton(onClick = onClick) {
        Text(text = stringResource(R.string.string_reset))
    }
}

/**
 * @param left 设备左边图片url
 * @param right 设备右边图片url
 */
@Composable
fun DeviceImageView(left: String, right: String) {
    // Both images start from the box centre; shifting left by 10 dp and right by 10 dp puts them
    // 20 dp apart.
    DefaultImage(uri = left, modifier = Modifier.offset(x = (-10).dp))
    DefaultImage(uri = right, modifier = Modifier.offset(x = 10.dp))
}

@Composable
fun OptionFunctionMapViews(
    modifier: Modifier = Modifier,
    hasAnc: Boolean = false,
    updateKeyMap: (CustomKeyOptionEnum, CustomKeyFunctionEnum) -> Unit = { _, _ -> },
    vararg pair: Pair<CustomKeyOptionEnum, CustomKeyFunctionEnum>
) {

    // Remembered across recompositions so the sheet's callback still knows whether it is open and
    // which row opened it.
    val sheetVisible = remember { mutableStateOf(false) }
    // Stays UNDEFINED until a row is tapped, and the sheet can only be opened by a tap that sets
    // it first.
    val optionEnum = remember { mutableStateOf(CustomKeyOptionEnum.UNDEFINED) }

    Box(
        modifier = modifier.verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.paddingLR(12.dp)
        ) {
            pair.forEachIndexed { index, pair ->
                val key = pair.first
                val function = pair.second
                // The arguments the row reports are ignored; the captured key is what gets stored.
                OptionFunctionView(key, function) { _, _ ->
                    sheetVisible.value = true
                    optionEnum.value = key
                }
                // Draws a divider after every second row, at indices 1, 3, 5 and so on, grouping
                // rows in twos.
                if ((index + 1) % 2 == 0) {
                    Divider(
                        modifier = Modifier.padding(end = 2.dp),
                        color = Color.White
                    )
                }
            }
        }
        if (sheetVisible.value) {
            // Items follow the declaration order of CustomKeyFunctionEnum.entries; without ANC,
            // ANC_MODEL is dropped, so every later item moves up one position.
            BottomSheetDialog(
                CustomKeyFunctionEnum.entries
                    .filter { if (hasAnc) true else it != CustomKeyFunctionEnum.ANC_MODEL }
                    .map { stringResource(it.displayName) to it.icon }.toList(),
                onDismiss = { sheetVisible.value = false },
                onItemClick = { index ->
                    sheetVisible.value = false
                    val innerFuction = if (hasAnc) {
                        // With ANC the sheet lists every entry, so the sheet index is used
                        // unchanged.
                        index
                    } else if (index >= CustomKeyFunctionEnum.ANC_MODEL.code) {
                        // Without ANC, an index at or past ANC_MODEL.code lies after the removed
                        // entry, so null makes the call below use index + 1; with a code of 2,
                        // item 1 stays 1 and item 2 becomes 3. This lines up only when the code
                        // equals ANC_MODEL's position in entries.
                        null
                    } else {
                        index
                    }
                    updateKeyMap(
                        optionEnum.value,
                        CustomKeyFunctionEnum.getFeatureByIndex(
                            innerFuction ?: (index + 1)
                        )
                    )
                }
            )
        }


    }
}

@Composable
fun OptionFunctionView(
    option: CustomKeyOptionEnum,
    function: CustomKeyFunctionEnum,
    onCLick: (CustomKeyOptionEnum, CustomKeyFunctionEnum) -> Unit
) {
    // Clipping before clickable keeps the press ripple inside the rounded corners, and the whole
    // 50 dp row is the tap target.
    Row(
        modifier = Modifier
            .padding(top = 2.dp, bottom = 2.dp)
            .height(50.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                onCLick(option, function)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This text and the function side each take weight(1f), so they split the width left after
        // the 25 dp spacer evenly.
        Text(
            text = stringResource(id = option.displayName),
            modifier = Modifier.weight(1f),
            style = typography.titleMedium,
            color = Color.White
        )
        Spacer(modifier = Modifier.width(25.dp))
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Right alignment keeps the function name beside the arrow icon.
            Text(
                text = stringResource(id = function.displayName),
                modifier = Modifier
                    .weight(1f),
                style = typography.titleMedium,
                color = Color.White,
                textAlign = TextAlign.Right
            )
            Spacer(modifier = Modifier.width(2.dp))
            Icon(Icons.Filled.KeyboardArrowDown, "", tint = Color.White)
        }
    }
}


/**
 * Previews the reset button alone with a no-op click.
 */
@Preview
@Composable
fun PreviewButton() {
    ResetButton {}
}

@Preview
@Composable
fun CustomizeKeyPreview() {
    // Uses the default initial state and no-op callbacks, so the preview needs no view model or
    // Hilt.
    CustomKeyScreen(
        Modifier
    )
}
