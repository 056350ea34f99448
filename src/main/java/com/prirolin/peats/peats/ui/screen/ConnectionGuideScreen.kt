/*
 * Shows a guide that explains a failed Bluetooth connection and offers a button to open the system
 * Bluetooth settings. navigateConnectionGuide puts the failure text into an optional query
 * argument, and connectionGuideScreen declares the matching route, reads the text back and builds
 * the settings Intent for ConnectionGuideScreen. ConnectionGuideScreen logs the visit, starts a
 * compatibility check and watches lifecycle events. When the host is created or resumed while the
 * shared BtConnectStatusModel reports a system connection, it leaves the guide through
 * navigateScanScreen(null). Otherwise it draws ConnectionGuideScreenContent, plus a new-app dialog
 * whenever the view model's flag is set.
 */
package com.prirolin.peats.peats.ui.screen

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.compostion.PagView
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.ConnectionGuideViewModel
import kotlin.text.Charsets
import timber.log.Timber

private const val CONNECTION_GUIDE_ROUTE = "connection_guide_route"
private const val FAIL_MSG_ARG = "fail_msg"

fun NavController.navigateConnectionGuide(failMsg: String, navOptions: NavOptions? = null) {
    // Encoding keeps spaces, '&' or '=' in the message from breaking the query string, so "a b"
    // travels as "a%20b".
    val encodedFailMsg = Uri.encode(failMsg, Charsets.UTF_8.toString())
    val router = "$CONNECTION_GUIDE_ROUTE?$FAIL_MSG_ARG=$encodedFailMsg"
    Timber.d("navigateConnectionGuide route: $router")
    navigate(router, navOptions)
}

fun NavGraphBuilder.connectionGuideScreen(
    modifier: Modifier,
    navigateScanScreen: (deviceCode: String?) -> Unit,
    pop: () -> Unit
) {
    // The query form makes fail_msg optional, and the pattern must match the string built in
    // navigateConnectionGuide or navigation will not find this destination.
    composable(route = "$CONNECTION_GUIDE_ROUTE?$FAIL_MSG_ARG={$FAIL_MSG_ARG}") {
        // A missing argument becomes an empty string, which ConnectionGuideScreenContent swaps for
        // a default hint through ifBlank.
        val failMsg = it.arguments?.getString(FAIL_MSG_ARG) ?: ""
        val context = LocalContext.current
        // NEW_TASK lets the settings screen start from a context that may not be an Activity; the
        // lambda runs only when the pairing button is clicked.
        val onBluetoothSettings = {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            // 确保如果不是由 Activity 启动，也能正常启动系统界面
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        ConnectionGuideScreen(
            modifier = modifier,
            navigateScanScreen = navigateScanScreen,
            navigateBluetoothSetting = onBluetoothSettings,
            tips = failMsg,
            pop = pop
        )
    }
}

@Composable
fun ConnectionGuideScreen(
    modifier: Modifier,
    tips: String,
    navigateScanScreen: (deviceCode: String?) -> Unit,
    navigateBluetoothSetting: () -> Unit,
    model: ConnectionGuideViewModel = hiltViewModel(),
    pop: () -> Unit
) {
    val btConnectStatus by BtConnectStatusModel.state.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts false, so the guide is drawn until the lifecycle observer reports an ON_CREATE or
    // ON_RESUME with a system connection.
    var connected by remember { mutableStateOf(false) }

    // 观察新应用可用状态
    val showUseNewAppDialog by model.showUseNewAppState.collectAsStateWithLifecycle()

    // 记录页面进入行为并检查应用版本
    LaunchedEffect(Unit) {
        model.recordAction("进入连接指南屏幕（$tips）")
        model.checkAppCompatibility()
    }

    // 在页面生命周期变化监听，监听到页面oncreate/onResume后，
    // 再看看当前是连接状态，如果连接了系统蓝牙的设备，那就直接跳转的扫码
    DisposableEffect(key1 = Unit) {
        // The last lambda reads the delegated state each time it is called, so every lifecycle
        // event sees the current connection status, not the one from when the effect started.
        observeLifecycle(lifecycleOwner, { connected = it }) { btConnectStatus }
    }

    if (connected) {
        // Keyed on Unit, this runs once while connected stays true; if connected drops to false
        // and later returns to true, the effect re-enters composition and navigates again.
        LaunchedEffect(Unit) {
            navigateScanScreen(null)
        }
    } else {
        ConnectionGuideScreenContent(
            modifier = modifier,
            tips = tips,
            navigateBluetoothSetting = navigateBluetoothSetting,
            pop = pop
        )

        // 显示新应用下载对话框
        if (showUseNewAppDialog) {
            DoubleButtonDialog(
                true,
                title = stringResource(id = R.string.string_new_app_available),
                message = stringResource(id = R.string.string_download_new_app_tips),
                confirmText = stringResource(id = R.string.string_goto_download),
                onDismiss = { model.dismissUseNewAppDialog() },
                onConfirm = { model.navigateToDownloadNewApp() }
            )
        }
    }
}

/**
 * Adding the observer here and removing it in onDispose ties its lifetime to the DisposableEffect
 * that calls this helper.
 */
@SuppressLint("LifecycleObserverNotAdded")
private fun DisposableEffectScope.observeLifecycle(
    lifecycleOwner: LifecycleOwner,
    setConnected: (flag: Boolean) -> Unit,
    btConnectStatus: () -> BtConnectStatusModel.ConnectState
): DisposableEffectResult {
    val lifecycleObserver = LifecycleEventObserver { _, event ->
        Timber.d("ConnectionGuideScreen: event=$event, connected=${btConnectStatus()}")
        val connected = hashSetOf(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_RESUME)
        // Every event overwrites the flag, so ON_START or ON_PAUSE clear it. Because addObserver
        // replays missed events, on an already-resumed host ON_CREATE and ON_START arrive before
        // ON_RESUME, and only the ON_RESUME result remains.
        setConnected(connected.contains(event) && btConnectStatus().systemConnected)
    }

    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}

@Composable
fun ConnectionGuideScreenContent(
    modifier: Modifier,
    tips: String,
    navigateBluetoothSetting: () -> Unit,
    pop: () -> Unit
) {
    // Padding from the enclosing scaffold, read through LocalPaddingValues, keeps the content
    // clear of system bars.
    val paddingScaffold = LocalPaddingValues.current
    Column(
        modifier
            .fillMaxSize()
            .paddingLR(12.dp)
            .padding(paddingScaffold),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val barText = stringResource(R.string.string_connect_guide)
        CommonTitleView(title = barText, onBackClick = { pop() })

        Spacer(modifier = Modifier.height(10.dp))
        PagView(
            modifier = Modifier.height(226.dp),
            assetPath = if (isSystemInDarkTheme()) {
                "pag/anim_box_open_dark.pag"
            } else {
                "pag/anim_box_open.pag"
            },
        )

        Spacer(modifier = Modifier.height(60.dp))
        Column(
            Modifier.padding(start = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.stirng_kind_tips),
                style = typography.titleLarge
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = tips.ifBlank {
                    stringResource(id = R.string.string_please_go_to_connect_system_bluetooth)
                },
                style = typography.titleMedium
            )
        }
        // The weighted spacer takes the leftover height, which pushes the pairing button toward
        // the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        CommonButton(
            text = stringResource(
                id = R.string.string_go_to_pairing
            ), onClick = { navigateBluetoothSetting() }
        )
        Spacer(modifier = Modifier.height(40.dp))
    }
}

@Preview
@Composable
fun ConnectionGuideScreenContentPreview() {
    // The preview passes fixed sample failure text and no-op callbacks, so tapping back or the
    // pairing button does nothing.
    ConnectionGuideScreenContent(Modifier, "连接失败的原因", {}, {})
}
