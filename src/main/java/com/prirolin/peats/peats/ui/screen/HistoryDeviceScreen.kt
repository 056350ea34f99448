/*
 * Defines the navigation route and UI for the list of previously used devices. The nav graph entry
 * hosts HistoryDevicesRoute, which collects state from a Hilt view model, reloads data whenever
 * the screen resumes, and wires view-model calls into the stateless HistoryDeviceScreen. The
 * stateless screen shows device cards, confirms deletion through a dialog, and sends both card
 * taps and the add button through one scan callback, with the add button passing a null address.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.room.HistoryDevice
import com.prirolin.peats.peats.mvi.HistoryDeviceState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.compostion.ProductCards
import com.prirolin.peats.peats.ui.theme.PeatsTheme
import com.prirolin.peats.peats.ui.viewModel.HistoryDeviceViewModel

const val HISTORY_DEVICES_ROUTE = "history_devices_route"

/**
 * By default this pops up to the home route inclusively, so home is also removed from the back
 * stack; passing null navigates with no options.
 */
fun NavController.navigateHistoryDevices(
    navOptions: NavOptions? = navOptions {
        popUpTo(Destinations.Home.route) {
            inclusive = true
        }
    }
) {
    navigate(HISTORY_DEVICES_ROUTE, navOptions)
}

fun NavGraphBuilder.historyDevices(
    modifier: Modifier,
    navigateScanNewDevice: (String?) -> Unit,
    navigateFeedback: () -> Unit,
    navigateContactUs: () -> Unit,
    navigateMapFind: (String) -> Unit,
    popBack: () -> Unit
) {
    // Registers this screen under HISTORY_DEVICES_ROUTE so navigateHistoryDevices can reach it.
    composable(HISTORY_DEVICES_ROUTE) {
        HistoryDevicesRoute(
            modifier = modifier,
            navigateScanNewDevice = navigateScanNewDevice,
            navigateFeedback = navigateFeedback,
            navigateContactUs = navigateContactUs,
            navigateMapFind = navigateMapFind,
            popBack = popBack
        )
    }
}

@Composable
fun HistoryDevicesRoute(
    modifier: Modifier = Modifier,
    navigateScanNewDevice: (String?) -> Unit = {},
    navigateFeedback: () -> Unit,
    navigateContactUs: () -> Unit,
    navigateMapFind: (String) -> Unit,
    viewModel: HistoryDeviceViewModel = hiltViewModel(),
    popBack: () -> Unit = {}
) {
    // HistoryDeviceState.initial() is shown until the view model's state emits its first value.
    val state by viewModel.state.collectAsStateWithLifecycle(HistoryDeviceState.initial())
    val lifecycleOwner = LocalLifecycleOwner.current
    // Reload the device list every time the screen is resumed
    LaunchedEffect(Unit) {
        // repeatOnLifecycle cancels the block when the lifecycle drops below RESUMED and restarts
        // it on the next resume, and LaunchedEffect(Unit) keeps only one such loop per
        // composition.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.initData()
        }
    }
    // The scan callback first records the action, using the tapped address or a fixed text when
    // the address is null. It then calls scanNewDevice with an empty completion callback and
    // navigates with the same nullable address.
    HistoryDeviceScreen(
        modifier = modifier,
        state = state,
        onScanNewDevice = {
            viewModel.recordAction("扫描新设备：" + (it ?: "未指定蓝牙地址"))
            viewModel.scanNewDevice { }
            navigateScanNewDevice(it)
        },
        onDeleteDevice = viewModel::deleteDevice,
        navigateFeedback = navigateFeedback,
        navigateContactUs = navigateContactUs,
        navigateMapFind = navigateMapFind,
        popBack = popBack
    )
}

@Composable
fun HistoryDeviceScreen(
    modifier: Modifier = Modifier,
    state: HistoryDeviceState = HistoryDeviceState.initial(),
    onScanNewDevice: (String?) -> Unit = {},
    onDeleteDevice: (HistoryDevice) -> Unit = {},
    navigateFeedback: () -> Unit = {},
    navigateContactUs: () -> Unit = {},
    navigateMapFind: (String) -> Unit = {},
    popBack: () -> Unit = {}
) {
    // BottomCenter alignment only affects the Column, which fills the whole Box.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            CommonTitleView(
                title = stringResource(R.string.string_my_devices),
                onBackClick = { popBack() }
            )

            // weight(1f) gives the scrolling list all the height left over, so the title stays at
            // the top and the add button stays at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // Dialog visibility and the chosen device are remembered in composition, so they
                // survive recomposition but reset when the screen leaves composition.
                var showDialog by remember {
                    mutableStateOf(false)
                }
                var selectedDevice by remember {
                    // Placeholder until a card is long-pressed; confirm always deletes whichever
                    // device was long-pressed last.
                    mutableStateOf(HistoryDevice.initial())
                }
                ProductCards(
                    modifier = Modifier,
                    historyDevices = state.devices,
                    onLongClick = {
                        selectedDevice = it
                        // The currently connected device can't be deleted
                        showDialog = it.mac != state.currMac ||
                            !BtConnectStatusModel.state.value.appConnected
                    },
                    currMac = state.currMac,
                    navigateMapFind = navigateMapFind,
                    onClick = { onScanNewDevice(it) }
                )
                Spacer(
                    modifier = Modifier
                        .padding(2.dp)
                )
                // Deletion goes through onDeleteDevice, which the route binds to
                // viewModel::deleteDevice.
                DoubleButtonDialog(
                    showDialog = showDialog,
                    title = stringResource(R.string.string_delete_device),
                    message = stringResource(R.string.string_delete_device_tips),
                    onDismiss = { showDialog = false },
                    onConfirm = {
                        onDeleteDevice(selectedDevice)
                    }
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Passes a null address, which the route logs with the fallback text before it
            // navigates to scanning.
            CommonButton(
                modifier = Modifier,
                text = stringResource(R.string.string_add_device),
                onClick = {
                    onScanNewDevice(null)
                }
            )

            Spacer(
                modifier = Modifier.height(6.dp)
            )
        }
    }
}

@Preview
@Composable
fun HistoryDeviceScreenPreview() {
    // The preview uses the default initial state and no-op callbacks, so it needs no view model or
    // navigation.
    PeatsTheme {
        HistoryDeviceScreen()
    }
}
