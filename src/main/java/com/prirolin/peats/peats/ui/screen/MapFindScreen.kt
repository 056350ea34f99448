/*
 * Renders the map screen for finding headphones, reached through a route whose address query
 * argument is optional. The route composable first shows a privacy dialog while the view model
 * state asks for it. It then requests fine and coarse location permissions, and only after both
 * gates pass does it start the view model with the address and draw the map. The map screen
 * derives a centre, zoom level and marker from the collected state, and lays translucent masks
 * over the map until it has loaded and a headset location is usable. The back button, location
 * card and ring buttons stay above every layer, and their colours and text come from the same
 * state object.
 */
package com.prirolin.peats.peats.ui.screen

import android.Manifest
import android.util.Size
import android.widget.Toast
import androidx.annotation.StringRes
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.model.LatLng
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenState
import com.prirolin.peats.peats.ui.compostion.BaiduMapView
import com.prirolin.peats.peats.ui.compostion.MarkerComponent
import com.prirolin.peats.peats.ui.compostion.PaSurface
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.compostion.rememberNetworkMarkerIcon
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel
import timber.log.Timber

/**
 * Name of the optional route argument, shared by the route template, the navigation helper and the
 * argument lookup, so all three must stay in step.
 */
private const val ADDRESS = "address"

/**
 * Route pattern registered with the graph. The braces make address a query argument, so both the
 * bare base route and the base route followed by ?address=... match it.
 */
private const val MAP_FIND_ROUTE_ADDRESS = "map_find_route?address={$ADDRESS}"

/**
 * Base path without the query, which navigateMapFind extends only when an address is given.
 */
private const val BASE_MAP_FIND_ROUTE = "map_find_route"

// 无耳机坐标时地图的默认中心点
private val beijing = LatLng(39.98871, 116.43234)

/**
 * Builds the concrete route from the base path; for example, address "abc" yields
 * map_find_route?address=abc.
 */
fun NavController.navigateMapFind(
    address: String? = null,
    navOptions: NavOptions? = null
) {
    // A null address leaves the query out (the argument's default null), not the text "null".
    this.navigate(BASE_MAP_FIND_ROUTE + address?.let { "?$ADDRESS=$it" }.orEmpty(), navOptions)
}

/**
 * 地图查找入口
 */
fun NavGraphBuilder.mapFindScreen(
    modifier: Modifier,
    navigateHistoryDevice: () -> Unit,
    popBack: () -> Unit
) {
    // Registers MAP_FIND_ROUTE_ADDRESS. Because the address argument is nullable with default
    // null, it reads back as null when the query is absent.
    composable(
        route = MAP_FIND_ROUTE_ADDRESS,
        arguments = listOf(
            navArgument(ADDRESS) {
                type = NavType.StringType
                defaultValue = null
                // Needed so the null default is accepted for a string argument.
                nullable = true
            }
        )
    ) { backStackEntry ->
        val address = backStackEntry.arguments?.getString(ADDRESS)
        // address may be null here and flows unchanged into both agreePrivacy and init.
        MapFindScreenRoute(
            modifier = modifier,
            address = address,
            navigateHistoryDevice = navigateHistoryDevice,
            popBack = { popBack() }
        )
    }
}

/**
 * Gatekeeper for the screen. The three branches are checked in order, so the privacy decision
 * always comes before the permission request, and the map and view model init are reached only
 * when both have passed.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun MapFindScreenRoute(
    modifier: Modifier = Modifier,
    address: String?,
    navigateHistoryDevice: () -> Unit,
    model: FindHeadphonesViewModel = hiltViewModel(),
    popBack: () -> Unit
) {
    // Starts from FindHeadphonesScreenState.default until the view model flow emits, and
    // collection pauses while the lifecycle is below started.
    val uiState by model.state.collectAsStateWithLifecycle(initialValue = FindHeadphonesScreenState.default)
    val context = LocalContext.current
    // allPermissionsGranted stays false until both listed location permissions are granted.
    val permissionState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    )
    // While this flag is set the permission branch is not composed, so no system permission prompt
    // can appear before the user answers the privacy dialog.
    if (uiState.showPrivacyAgreement) {
        PrivacyDialog(
            agreePrivacy = { agree, callback ->
                model.agreePrivacy(agree, address, popBack, callback)
            },
            reject = popBack
        )
    } else if (!permissionState.allPermissionsGranted) {
        //申请权限
        ApplyForPermission(permissionState, popBack)
    } else {
        // Keyed on Unit, so init runs once each time this branch enters composition. If the state
        // flips back to the privacy or permission branch and then returns, init runs again.
        LaunchedEffect(Unit) {
            model.init(context = context, address, navigateHistoryDevice)
        }
        // Left and right ring taps go straight to the view model, and back pops the navigation
        // stack.
        MapFindScreen(
            modifier = modifier,
            state = uiState,
            onLeft = model::changeLeft,
            onRight = model::changeRight,
            onBack = popBack
        )
    }
}

/**
 * 隐私弹窗
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PrivacyDialog(
    agreePrivacy: (goToSetting: Boolean, callback: (agree: Boolean) -> Unit) -> Unit,
    reject: () -> Unit
) {
    // Context is captured here for both the dialog content and the toast shown on refusal.
    val context = LocalContext.current
    // An empty onDismissRequest plus both dismiss flags set to false keep the dialog open until
    // the content reports a choice through agreePrivacy or reject.
    BasicAlertDialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
    ) {
        Surface(
            modifier = Modifier,
            shape = MaterialTheme.shapes.medium
        ) {
            // The callback offered by the content is ignored. A new callback is built here and
            // handed to the view model, and it shows a short toast when the view model reports
            // that the user did not agree.
            PrivacyDialogContent(
                context,
                agreePrivacy = { goToSetting, _ ->
                    agreePrivacy(goToSetting) { agreed ->
                        if (!agreed) {
                            Toast.makeText(
                                context,
                                context.getString(R.string.string_location_not_use_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                },
                reject = { reject() }
            )
        }
    }
}

/***
 * 申请位置权限
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun ApplyForPermission(
    state: MultiplePermissionsState, onClick: () -> Unit
) {
    // Launches the system request as soon as this branch composes. The key restarts the effect if
    // the grant flag changes while this is still shown.
    LaunchedEffect(state.allPermissionsGranted) {
        if (!state.allPermissionsGranted) {
            state.launchMultiplePermissionRequest()
        }
    }
    // The whole grey backdrop is clickable and calls onClick, which the caller wires to popBack,
    // so tapping anywhere leaves the screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Gray)
            .padding(LocalPaddingValues.current)
            .clickable { onClick() },
        contentAlignment = Alignment.TopCenter
    ) {
        // Permission explanation card, pinned to the top by the Box's TopCenter alignment.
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
                text = stringResource(R.string.string_location_permission_tips),
                modifier = Modifier.padding(14.dp, 14.dp),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                style = typography.titleMedium
            )
        }
    }
}

/**
 * Draws the map and its overlays from a single state snapshot. mapLoaded is the only local state,
 * and it is set to true once, from the map's load callback.
 */
@Composable
fun MapFindScreen(
    modifier: Modifier = Modifier,
    state: FindHeadphonesScreenState = FindHeadphonesScreenState.default,
    onLeft: () -> Unit,
    onRight: () -> Unit,
    onBack: () -> Unit = {}
) {
    // 地图是否已完成加载，用于控制蒙层的显示/隐藏
    var mapLoaded by remember { mutableStateOf(false) }

    // 判断耳机位置是否可以在地图上显示出来
    // 条件：有位置信息、无错误描述、已开启定位、经纬度都不为0
    val isLocationAvailable = state.earLocation != null
            && state.earLocation.description.isBlank()
            && state.isLocationEnabled
            && state.earLocation.latitude != 0.0
            && state.earLocation.longitude != 0.0

    // The mask stays until both conditions hold. For example, if the map has loaded but the
    // latitude is 0.0, isLocationAvailable is false, so showMask is true.
    val showMask = !(mapLoaded && isLocationAvailable)

    // The centre falls back to the fixed default point when no headset coordinate exists.
    val target = state.earCoordinate ?: beijing

    // With no coordinate, the fallback centre is shown at zoom 4. With a headset coordinate, the
    // zoom is 18.
    val zoomLevel = when (state.earCoordinate) {
        null -> 4f
        else -> 18f
    }

    // A null earLocation counts as no range limitation. This value turns on the map's radar
    // controls.
    val needRangeLimitation = state.earLocation?.needRangeLimitation ?: false

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // onMapLoaded is the only writer of mapLoaded, which drives both the mask and the loading
        // card below.
        BaiduMapView(
            Modifier.fillMaxSize(),
            onMapLoaded = {
                mapLoaded = true
                Timber.d("地图加载完成")
            },
            target = target,
            zoomLevel = zoomLevel,
            radarControlsEnabled = needRangeLimitation
        ) { map ->
            val earLocationIcon =
                remember { BitmapDescriptorFactory.fromResource(R.drawable.ear_location) }
            // Both bitmap descriptors are remembered, so their resources are decoded once for this
            // content rather than on every recomposition.
            val myLocationPlaceholder =
                remember { BitmapDescriptorFactory.fromResource(R.drawable.app_img_avatar_placeholder) }
            val avatarState = rememberNetworkMarkerIcon(state.avatarImage)
            // Only one marker is drawn. The headset coordinate wins, the user's own position is
            // shown only when no headset coordinate exists, and with neither no marker is drawn.
            when {
                state.earCoordinate != null -> {
                    MarkerComponent(
                        map,
                        state.earCoordinate,
                        "耳机位置",
                        earLocationIcon,
                        size = Size(120, 120),
                        onMarkerClick = {
                            Timber.tag("MapScreen").d("标记点被点击")
                        }
                    )
                }

                state.myCoordinate != null -> {
                    // Reads the current connection flag directly from the shared
                    // BtConnectStatusModel rather than from the screen state.
                    val appConnected =
                        BtConnectStatusModel.state.value.appConnected
                    // When the app is connected, the headset icon is used. Otherwise the loaded
                    // avatar is used, or the placeholder while the avatar value is null.
                    val icon =
                        if (appConnected) earLocationIcon else avatarState.value ?: myLocationPlaceholder
                    MarkerComponent(
                        map,
                        state.myCoordinate,
                        "我的位置",
                        icon,
                        size = Size(120, 120),
                        onMarkerClick = {
                            Timber.tag("MapScreen").d("标记点被点击")
                        }
                    )
                }
            }
        }
        // 地图未加载完成或耳机位置不可用时，在地图上方叠加三层半透明蒙层
        if (showMask) {
            // 第一层：白色半透明蒙层
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(5f)
                    .background(Color.White.copy(alpha = 0.6f))
            )
            // 第二层：浅灰半透明层（轻微旋转和缩放）
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(6f)
                    .background(Color(0xAAF5F5F5))
                    .graphicsLayer {
                        // This layer alpha multiplies the background's own translucency, and the
                        // slight rotation and 2% scale offset the layer from the one beneath it.
                        alpha = 0.3f
                        rotationZ = 0.5f
                        scaleX = 1.02f
                        scaleY = 1.02f
                    }
            )
            // 第三层：白色半透明层，叠加一层淡黑色
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(7f)
                    .background(Color.White.copy(alpha = 0.2f))
                    .graphicsLayer {
                        alpha = 0.5f
                    }
                    .drawWithContent {
                        // Content is drawn first, so with SrcAtop the faint black tint lands only
                        // where that content has already painted.
                        drawContent()
                        drawRect(
                            color = Color.Black.copy(alpha = 0.05f),
                            size = size,
                            blendMode = BlendMode.SrcAtop
                        )
                    }
            )
        }
        // 地图加载完成前的遮罩卡片
        if (!mapLoaded) {
            // Shown until onMapLoaded fires, at z-index 10, which is above all three mask layers.
            // The card inside is empty.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(10f)
                    .background(Color.Black.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                Card(
                    modifier = Modifier.size(120.dp),
                    shape = RoundedCornerShape(8.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
                ) {

                }
            }
        }

        // z-index 15 keeps the back button and the bottom panels above the masks and the loading
        // card. SpaceBetween pushes the back button to the top and the info column to the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .zIndex(15f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Because clickable comes after clip, the press ripple is drawn inside the circle. The
            // grey background and inner padding follow the click handler.
            Icon(
                imageVector = Icons.Rounded.ArrowBackIosNew,
                contentDescription = "",
                modifier = Modifier
                    .padding(10.dp)
                    .size(48.dp)
                    .clip(CircleShape)
                    .clickable {
                        onBack()
                    }
                    .background(Color.Gray)
                    .padding(12.dp),
                tint = Color.White
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {
                // 定位说明
                state.earLocation.takeIf { it?.needRangeLimitation?.not() == true }?.let {
                    // Composed only when earLocation is present and needRangeLimitation is false.
                    // The text is empty when the location is available. Otherwise it is the
                    // location's description, or, when that is blank, a message chosen by whether
                    // location services are on.
                    LocationInfo(
                        modifier.padding(horizontal = 20.dp),
                        if (isLocationAvailable) {
                            ""
                        } else {
                            it.description.ifBlank {
                            if (state.isLocationEnabled) {
                                stringResource(id = R.string.string_locaton_fail)
                            } else {
                                stringResource(id = R.string.string_positioning_is_not_turned_on)
                            }
                        }
                    },
                    isLocationAvailable
                )}

                // 操作按钮说明
                RingButtons(Modifier, state, state.buttonTips, onLeft, onRight)
            }
        }
    }
}

/**
 * Picks colours for each side from its beep flag and hands them, with the callbacks, to a
 * positional overload. For example, leftBeep true gives a primary background with white text and a
 * white icon circle holding a black icon. When false, these reverse to surfaceVariant, black text,
 * and a primary circle with a white icon.
 */
@Composable
fun RingButtons(
    modifier: Modifier = Modifier,
    state: FindHeadphonesScreenState,
    @StringRes tips: Int = R.string.string_tips_ring_rea,
    onLeft: () -> Unit,
    onRight: () -> Unit
) {
    val primary = MaterialTheme.colorScheme.primary
    val surfaceVariant = MaterialTheme.colorScheme.surfaceVariant

    val leftBackgroundColor = if (state.leftBeep) primary else surfaceVariant

    val leftFontColor = if (state.leftBeep) Color.White else Color.Black

    val leftIconBackgroundColor = if (state.leftBeep) Color.White else primary

    val leftIconColor = if (state.leftBeep) Color.Black else Color.White


    val rightBackgroundColor = if (state.rightBeep) primary else surfaceVariant

    val rightFontColor = if (state.rightBeep) Color.White else Color.Black

    val rightIconBackgroundColor = if (state.rightBeep) Color.White else primary

    val rightIconColor = if (state.rightBeep) Color.Black else Color.White

    PaSurface(
        modifier = modifier,
        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
    ) {
        Column(
            modifier = Modifier
                .graphicsLayer {
                    // grayButton dims the whole panel to half opacity. Its negation is also the
                    // second argument of the overload below.
                    alpha = if (state.grayButton) 0.5f else 1f
                }
                .padding(16.dp)
                .fillMaxWidth()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Spacer(modifier = Modifier.height(20.dp))
            // tips defaults to the ring tip string, and the map screen passes state.buttonTips
            // instead.
            Text(text = stringResource(id = tips), style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.height(20.dp))

            // Arguments are positional, so their order must match the overload's parameter list:
            // singleEar and the enabled flag come first, then the left values with onLeft, then
            // the right values with onRight.
            RingButtons(
                state.singleEar,
                !state.grayButton,
                leftBackgroundColor,
                onLeft,
                leftFontColor,
                leftIconBackgroundColor,
                leftIconColor,
                rightBackgroundColor,
                onRight,
                rightFontColor,
                rightIconBackgroundColor,
                rightIconColor
            )
        }
    }
}

/**
 * Card with a title, an optional copy action and a status row. Setting loading swaps the pin icon
 * for a spinner, replaces the text with the loading string and hides the copy icon.
 */
@Composable
fun LocationInfo(modifier: Modifier = Modifier, text: String = "", loading: Boolean = false) {
    val clipboardManager = LocalClipboardManager.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.4f))
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(R.string.string_title_location_info),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )

            // Hidden while loading, so nothing can be copied before a status text is shown.
            if (!loading) {
                Icon(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .clickable {
                            // Copies the text argument exactly as given, which may be empty.
                            clipboardManager.setText(AnnotatedString(text))
                        },
                    imageVector = Icons.Rounded.ContentCopy,
                    contentDescription = "Copy"
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                // The spinner is 24dp inside the 48dp primary box, matching the centred pin icon
                // it replaces.
                if (loading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
                } else {
                    Icon(
                        imageVector = Icons.Default.LocationOn,
                        contentDescription = "",
                        tint = Color.White
                    )
                }

            }
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = if (loading) {
                    stringResource(id = R.string.string_location_loading)
                } else {
                    text
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Uses the default state, so the default tips string and the default beep and gray flags decide
 * the colours and opacity shown.
 */
@PreviewConnect
@Composable
fun RingButtonPreview() {
    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
    val state = FindHeadphonesScreenState.default
    RingButtons(modifier = modifier, state = state, onLeft = {}, onRight = {})
}

@PreviewConnect
@Composable
fun LocationInfoPreview() {
    // With all defaults, text is empty and loading is false, so the copy icon appears next to an
    // empty status line.
    LocationInfo()
}

@PreviewConnect
@PreviewScreen
@Composable
private fun MapPrivacyDialogPreview() {
    // Callbacks are no-ops, so in preview the dialog can be neither confirmed nor dismissed.
    PrivacyDialog(
        agreePrivacy = { _, _ -> },
        reject = {}
    )
}
