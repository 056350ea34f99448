/*
 * Registers a navigation destination that takes an optional device address and decides what to
 * show from the shared Bluetooth connection state. The route wrapper starts log recording once,
 * then passes plain callbacks to the inner screen. The inner screen asks for Bluetooth permissions
 * (location before Android 12) and watches BtConnectStatusModel.state. If both links are up it
 * goes home, and if neither is up it opens the connect guide. If only the system link is up it
 * waits for permission, then calls startConnect with the address and shows a connecting animation.
 */
package com.prirolin.peats.peats.ui.screen

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ui.compostion.PagView
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.ScanNewDeviceScanViewModel
import timber.log.Timber

/**
 * The same key is the query name in navigateScanNewDevice and the placeholder in the destination
 * pattern, so both sides must use this one constant.
 */
private const val ADDRESS_ARG = "address"
const val SCAN_NEW_DEVICE_ROUTE = "scan_new_device_route"

fun NavController.navigateScanNewDevice(
    address: String?,
    navOptions: NavOptions? = null
) {
    // A null or empty address gives the bare route, and the destination's default "" fills in;
    // "AA:BB" gives "scan_new_device_route?address=AA:BB".
    val route = if (address.isNullOrEmpty()) {
        SCAN_NEW_DEVICE_ROUTE
    } else "$SCAN_NEW_DEVICE_ROUTE?$ADDRESS_ARG=$address"
    Timber.d("navigateScanNewDevice route: $route")
    navigate(route, navOptions)
}

fun NavGraphBuilder.scanNewDeviceScreen(
    modifier: Modifier,
    toHome: () -> Unit,
    toConnectGuide: (content: String) -> Unit,
    pop: () -> Unit
) {
    // Putting the address in a query argument makes it optional, so this pattern matches both
    // route forms built above.
    composable(
        route = "$SCAN_NEW_DEVICE_ROUTE?$ADDRESS_ARG={$ADDRESS_ARG}",
        arguments = listOf(navArgument(ADDRESS_ARG) {
            type = NavType.StringType
            nullable = false
            defaultValue = ""
        })
    ) {
        // Falls back to "" if the arguments bundle is missing, so the address passed down is never
        // null.
        val address = it.arguments?.getString(ADDRESS_ARG) ?: ""
        Timber.d("scanNewDeviceScreen address: $address")
        ScanNewDeviceScreenRoute(
            modifier,
            address = address,
            toHome = toHome,
            toConnectGuide = toConnectGuide,
            pop = pop
        )
    }
}

@Composable
fun ScanNewDeviceScreenRoute(
    modifier: Modifier,
    address: String,
    toHome: () -> Unit,
    toConnectGuide: (content: String) -> Unit,
    viewModel: ScanNewDeviceScanViewModel = hiltViewModel(),
    pop: () -> Unit
) {
    // Keyed on Unit, so it runs once when this entry enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initLogRecord()
    }
    ScanNewDeviceScreen(
        modifier,
        address,
        toHome,
        toConnectGuide,
        viewModel::startConnect,
        pop
    )
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ScanNewDeviceScreen(
    modifier: Modifier,
    address: String,
    navigateHome: () -> Unit,
    navigateConnectGuide: (String) -> Unit,
    startConnect: (address: String) -> Unit,
    pop: () -> Unit
) {
    // 需要使用的权限
    val permissions = mutableListOf<String>().apply {
        // From Android 12 (API 31) scanning and connecting need runtime Bluetooth permissions;
        // older versions need fine location for scanning instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            add(BLUETOOTH_SCAN)
            add(BLUETOOTH_CONNECT)
        } else {
            add(ACCESS_FINE_LOCATION)
        }
    }
    // 权限状态
    val permissionState = rememberMultiplePermissionsState(permissions)
    // Asks once on first composition; the user's answer updates permissionState, which recomposes
    // StartConnect.
    LaunchedEffect(Unit) {
        // 请求权限
        permissionState.launchMultiplePermissionRequest()
    }

    // The state is collected only while the lifecycle is at least STARTED, and each new value
    // re-runs the branch choice below.
    val connectState by BtConnectStatusModel.state.collectAsStateWithLifecycle()
    // Branches are checked in order: both connected, neither connected, then system only, so the
    // else branch covers just app connected without the system link.
    when {
        // app、系统蓝牙均已连接，返回主页
        connectState.run { appConnected && systemConnected } -> {
            Timber.d("ScanNewDeviceScreen 状态：已连接")
            // Once, not on each recomposition: each call would open another Home
            LaunchedEffect(Unit) { navigateHome() }
        }
        // 都未连接，跳引导页
        !connectState.appConnected && !connectState.systemConnected -> {
            Timber.d("ScanNewDeviceScreen: 系统，app都没连接")
            // The string is read here in composition because it cannot be read inside the
            // LaunchedEffect block.
            val guideText = stringResource(R.string.string_please_go_to_connect_system_bluetooth)
            // Once, not on each recomposition: each call would open another guide screen
            LaunchedEffect(Unit) { navigateConnectGuide(guideText) }
        }
        // This is the only branch that shows screen content; the permission check happens inside
        // StartConnect.
        !connectState.appConnected && connectState.systemConnected -> {
            Timber.d("ScanNewDeviceScreen: 仅连接系统")
            StartConnect(
                permissionState = permissionState,
                startConnect = startConnect,
                mac = address,
                pop = pop
            )
        }
        else -> {
            // Reached only when the app reports a connection the system does not; it is handled
            // like the neither-connected case.
            Timber.w("ScanNewDeviceScreen: 蓝牙连接状态异常 connectState=$connectState")
            val guideText = stringResource(R.string.string_please_go_to_connect_system_bluetooth)
            // Once, not on each recomposition: each call would open another guide screen
            LaunchedEffect(Unit) { navigateConnectGuide(guideText) }
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun StartConnect(
    permissionState: MultiplePermissionsState,
    startConnect: (address: String) -> Unit,
    mac: String,
    pop: () -> Unit
) {
    // allPermissionsGranted is observable, so a grant arriving later recomposes this branch and
    // starts the connection.
    if (permissionState.allPermissionsGranted) {
        // Keyed on mac, so a new address cancels and relaunches the effect and calls startConnect
        // again, while recompositions with the same address do not.
        LaunchedEffect(mac) {
            Timber.d("StartConnect: mac=$mac")
            startConnect(mac)
        }
        ScanNewDeviceScreenContent(mac)
    } else {
        // 还没有授权
        Box(modifier = Modifier
            .fillMaxSize()
            .background(Color.Gray)
            .padding(LocalPaddingValues.current)
            .clickable {
                // Without permission there is nothing to do here, so tapping the gray overlay
                // leaves the screen.
                pop()
            }, contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier
                    .paddingLR(24.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surface),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.string_please_grant_bluetooth_permission),
                    modifier = Modifier.padding(vertical = 14.dp, horizontal = 14.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = typography.titleMedium
                )
            }
        }
    }
}

// 正在连接设备
@Composable
fun ScanNewDeviceScreenContent(mac: String) {
    // Logs once per address instead of on every recomposition.
    LaunchedEffect(mac) {
        Timber.d("ScanNewDeviceScreen: mac=$mac")
    }
    Box(contentAlignment = Alignment.BottomCenter) {
        // The animation asset follows the system dark theme and switches if the theme changes
        // while the screen is shown.
        PagView(
            modifier = Modifier.fillMaxSize(),
            assetPath = if (isSystemInDarkTheme()) {
                "pag/anim_connecting_dark.pag"
            } else "pag/anim_connecting.pag"
        )
        // The label sits 20dp above the bottom padding given by LocalPaddingValues, so it stays
        // clear of whatever that padding reserves.
        Text(
            text = stringResource(id = R.string.string_connecting_device),
            modifier = Modifier
                .padding(
                    bottom = LocalPaddingValues.current.calculateBottomPadding() + 20.dp
                )
                .align(Alignment.BottomCenter),
            style = typography.titleLarge
        )
    }
}

@Preview
@Composable
fun ScanNewDeviceScreenContentPreview() {
    // An empty address is enough here because the content only logs the address and does not use
    // it for drawing.
    ScanNewDeviceScreenContent("")
}
