/*
 * Registers the Home destination and draws it. homeScreen is the navigation entry: it collects
 * HomeViewModel state and flows, passes them into the stateless HomeScreen, and layers the
 * upgrade, find-earbuds, product-colour, warranty and loading dialogs on top according to flags in
 * HomeScreenState. HomeScreen shows a header with the device name and a menu, then a lazy list of
 * the battery images, the functions that isShownOnHome lets through, an optional prompt-volume
 * slider and a link to more features. Taps on settings call view model methods, and the updated
 * state then flows back in.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.enums.FunctionStyleEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.HomeScreenState
import com.prirolin.peats.peats.ui.compostion.BottomSheetDialog
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.compostion.EarphoneBatteryImage
import com.prirolin.peats.peats.ui.compostion.LoadingDialog
import com.prirolin.peats.peats.ui.compostion.PaSurface
import com.prirolin.peats.peats.ui.theme.bgComponentsColor
import com.prirolin.peats.peats.ui.viewModel.HomeViewModel

/**
 * With the default null options this is a plain navigate: it adds a Home entry and pops nothing.
 */
fun NavController.navigateHome(navOptions: NavOptions? = null) {
    this.navigate(Destinations.Home.route, navOptions)
}

/**
 * The connected device's page. It shares the activity's HomeViewModel, and Back here leaves the
 * app through [finish].
 */
fun NavGraphBuilder.homeScreen(
    modifier: Modifier,
    viewModel: HomeViewModel,
    finish: () -> Unit,
    onShowBottomNav: (Boolean) -> Unit,
    navigateScanNewDevice: (String?) -> Unit,
    navigateFeedback: () -> Unit,
    navigateWebsite: () -> Unit,
    navigatePersonalCenter: () -> Unit,
    navigateHistoryDevices: () -> Unit,
    navigateToMoreFeature: () -> Unit,
    navigateOtaUpgrade: () -> Unit,
    navigateMapFind: () -> Unit,
    navigateCustomKey: () -> Unit,
) = composable(Destinations.Home.route) {
    // Keyed on Unit, initData runs when this destination enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.initData(onShowBottomNav) }
    // Back on Home calls finish instead of popping, so the system Back key does not reveal what
    // lies beneath Home on the stack.
    BackHandler(onBack = finish)
    // The initial value is used only until the flow emits; collection pauses while the lifecycle
    // is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle(HomeScreenState.initial())
    // Without connected earbuds the device list takes over, as on the other device pages.
    val connected = BtConnectStatusModel.state.collectAsStateWithLifecycle().value.isConnected()
    // The effect is keyed on connected, so it reruns only when the value flips. It also runs on
    // first composition, so opening Home while disconnected goes straight to the device list.
    LaunchedEffect(connected) { if (!connected) navigateHistoryDevices() }
    // These two flows feed only the ancLevels content below and are not part of HomeScreenState;
    // HomeScreen itself never reads them.
    val showAncEnvAdapt by viewModel.showAncEnvAdapt.collectAsStateWithLifecycle()
    val ancEnvAdaptStatus by viewModel.ancEnvAdaptStatus.collectAsStateWithLifecycle()
    // Captured here because the warranty commit and the order-number guide run in click handlers,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Add device passes null to navigateScanNewDevice. The ancLevels lambda builds
    // AncLevelListContent for whichever child function HomeFunctionItem hands it, wires view model
    // methods as its callbacks, and invokes it at once.
    HomeScreen(
        modifier = modifier,
        state = state,
        menuItems = listOf(
            Triple(Icons.Filled.Add, stringResource(R.string.string_add_device)) { navigateScanNewDevice(null) },
            Triple(Icons.Filled.Feedback, stringResource(R.string.string_feedback), navigateFeedback),
            Triple(Icons.Filled.Language, stringResource(R.string.string_website), navigateWebsite),
            Triple(Icons.Filled.Person, stringResource(R.string.string_personal_center), navigatePersonalCenter),
        ),
        ancLevels = { function ->
            AncLevelListContent(
                function.statusList.orEmpty(), showAncEnvAdapt, function, viewModel::funcStatusChange,
                viewModel::setVisibilityAncEnvAdapt, ancEnvAdaptStatus, viewModel::setAncEnvAdaptStatus
            )()
        },
        onSwitchChange = viewModel::switchStatusChange,
        onStatusChange = viewModel::funcStatusChange,
        switchDolbyMode = viewModel::switchDolbyMode,
        switchSpaceMode = viewModel::switchSpaceMode,
        onChangePromptVolume = viewModel::changePromptVolume,
        applyVolumeLevel = viewModel::applyVolumeLevel,
        navigateHistoryDevices = navigateHistoryDevices,
        navigateToMoreFeature = navigateToMoreFeature,
        navigateCustomKey = navigateCustomKey,
    )
    // showDialog is true because this if already decides visibility. Dismissing works only when
    // isForceUpgrade is false, and confirming calls viewModel.navigateToUpgrade before
    // navigateOtaUpgrade, in that order.
    if (state.showUpgradeDialog) {
        DoubleButtonDialog(
            showDialog = true,
            title = stringResource(R.string.string_firmware_upgrade),
            message = state.otaReleaseNote,
            confirmText = stringResource(R.string.string_upgrade_now),
            onDismiss = { if (!state.isForceUpgrade) viewModel.dismissUpgradeDialog() },
            onConfirm = {
                viewModel.navigateToUpgrade()
                navigateOtaUpgrade()
            }
        )
    }
    // Dismissing goes through clickedFindEarGuide, while confirming only opens the map find
    // screen.
    if (state.showFindEarGuide) {
        DoubleButtonDialog(
            showDialog = true,
            title = stringResource(R.string.string_find_headphones),
            message = stringResource(R.string.string_home_find_ear_tips_content),
            onDismiss = { viewModel.clickedFindEarGuide() },
            onConfirm = navigateMapFind
        )
    }
    // The same products list feeds the sheet rows and the index lookup, so an index always refers
    // to the row that was tapped; dismissing passes null to selectProductColor instead.
    if (state.showProductColorDialog) {
        val products = state.products.orEmpty()
        BottomSheetDialog(
            imageItems = products.map { Triple(it.productName, it.productImage, null) },
            onDismiss = { viewModel.selectProductColor(null, onShowBottomNav) },
        ) { viewModel.selectProductColor(products[it], onShowBottomNav) }
    }
    // These remembered states exist only while the pop-up is in composition, so once
    // showExtendedWarrantyPopUp turns false they are dropped and reopening starts from
    // state.orderNumber again.
    if (state.showExtendedWarrantyPopUp) {
        // Seeded once, because remember has no key, so later changes to state.orderNumber do not
        // overwrite what the user has typed.
        val orderNumber = remember { mutableStateOf(state.orderNumber.orEmpty()) }
        val offset = remember { Animatable(0f) }
        val shake = remember { mutableStateOf(false) }
        // A blank order number shakes the hint once.
        LaunchedEffect(shake.value) {
            if (shake.value) {
                // Five steps of 50 ms each make a shake of about 250 ms that ends back at offset
                // 0.
                listOf(20f, -20f, 10f, -10f, 0f).forEach { offset.animateTo(it, tween(50)) }
                // Resetting the key lets a later blank commit set it true again and restart the
                // effect; if the key stayed true, no new shake would start.
                shake.value = false
            }
        }
        // The empty onDismissRequest keeps the pop-up open on outside taps and Back, so closing
        // depends on the commit and dismiss callbacks inside.
        Dialog(onDismissRequest = {}) {
            PaSurface(shape = MaterialTheme.shapes.large) {
                WarrantyBenefitPopUpContent(
                    modifier = Modifier,
                    commit = { viewModel.warrantyBenefitCommit(it, context, onShowBottomNav) },
                    onDismiss = viewModel::warrantyBenefitDismiss,
                    onShowBottomNav = onShowBottomNav,
                    productName = state.deviceName,
                    warrantyTime = stringResource(state.warrantyTimeStrId),
                    warrantyTarget = stringResource(state.warrantyTargetStrId),
                    productImageUri = state.productImageUri,
                    orderNumber = orderNumber,
                    offset = offset,
                    showOrderNumberGuide = { openWebPage(context, state.guideUrl) },
                    shake = shake,
                )
            }
        }
    }
    // Independent of the other flags, so the loading dialog can show alongside any of the dialogs
    // above.
    if (state.showLoading) LoadingDialog()
}

/**
 * The device name (a tap switches device) with the menu, the earbuds and their batteries, then
 * the noise control, sound effects, prompt tone and volume, and the way to more features.
 */
@Composable
fun HomeScreen(
    modifier: Modifier,
    state: HomeScreenState,
    menuItems: List<Triple<ImageVector, String, () -> Unit>>,
    ancLevels: @Composable (Function) -> Unit,
    onSwitchChange: (Function, Boolean) -> Unit,
    onStatusChange: (Function, FunctionStatusEnum) -> Unit,
    switchDolbyMode: (Int) -> Unit,
    switchSpaceMode: (Int) -> Unit,
    onChangePromptVolume: (Float) -> Unit,
    applyVolumeLevel: (Float) -> Unit,
    navigateHistoryDevices: () -> Unit,
    navigateToMoreFeature: () -> Unit,
    navigateCustomKey: () -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // A blank or whitespace-only bgImage skips the image; otherwise it fills the Box and is
        // cropped behind the column.
        if (state.bgImage.isNotBlank()) {
            DefaultImage(Modifier.fillMaxSize(), contentScale = ContentScale.Crop, uri = state.bgImage)
        }
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the name row the free width and keeps the menu button at the
                // end; the whole name row, arrow included, is the tap target for switching
                // devices.
                Row(
                    Modifier.weight(1f).clickable(onClick = navigateHistoryDevices),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = state.deviceName, style = MaterialTheme.typography.titleLarge)
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                }
                // Menu visibility is local UI state; DropDownMenuItemsContent gets the same state
                // object, so it can read or change it.
                val showMenu = remember { mutableStateOf(false) }
                // The Box anchors the DropdownMenu to the icon button, so the menu opens beside
                // it.
                Box {
                    IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = null) }
                    DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                        DropDownMenuItemsContent(menuItems, showMenu)
                    }
                }
            }
            // weight(1f) gives the list the height left under the header, so the list scrolls
            // while the header stays put.
            LazyColumn(Modifier.weight(1f)) {
                item {
                    EarphoneBatteryImage(
                        single = state.isSingleEar,
                        leftUrl = state.leftImageUri,
                        rightUrl = state.rightImageUri,
                        leftBattery = state.leftBattery,
                        rightBattery = state.rightBattery,
                        boxBattery = state.boxBattery,
                        leftConnected = state.leftConnected,
                        rightConnected = state.rightConnected,
                    )
                }
                // The filter reruns on each recomposition, and items are keyed by position because
                // no key is given.
                items(state.functions.filter { it.isShownOnHome(state) }) { function ->
                    HomeFunctionItem(state, function, ancLevels, onSwitchChange, onStatusChange, switchDolbyMode, switchSpaceMode, navigateCustomKey)
                }
                // The slider needs both the feature flag and a PROMPT_VOLUME_LEVEL function in the
                // list; if either is missing it is hidden.
                if (state.showPromptVolumeLevelFeat && state.functions.any { it.functionEnum == FunctionEnum.PROMPT_VOLUME_LEVEL }) {
                    item {
                        // remember has no key, so while the item stays composed the slider keeps
                        // its local value even if state.volumeLevel changes; it takes the state
                        // value again only after the item leaves and re-enters composition.
                        val volumeState = remember { mutableFloatStateOf(state.volumeLevel.toFloat()) }
                        Column { PromptVolumeSliderContent(state.volumeLevel, onChangePromptVolume, applyVolumeLevel, volumeState) }
                    }
                }
                item { JumpPageItem(stringResource(R.string.string_more_feature), navigateToMoreFeature) }
            }
        }
    }
}

/** Home holds the noise control, the single-choice functions, the switches, custom keys and the Dolby and space effects. */
private fun Function.isShownOnHome(state: HomeScreenState) = when (functionEnum.functionType) {
    // Switch and jump-page functions always show, and the noise-control radio shows only with
    // showAnc.
    FunctionStyleEnum.SWITCH, FunctionStyleEnum.JUMP_PAGE -> true
    FunctionStyleEnum.RADIO_ANC -> state.showAnc
    // A default radio is hidden only when it is the panoramic effect and showPanoramicSoundEffect
    // is false; any other style shows only for the two sound-effect enums.
    FunctionStyleEnum.RADIO_DEFAULT ->
        functionEnum != FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL || state.showPanoramicSoundEffect
    else -> functionEnum == FunctionEnum.DOLBY_SOUND_EFFECT || functionEnum == FunctionEnum.SPACE_SOUND_EFFECT
}

/**
 * Draws one function in three ways: switch and jump-page styles return early with a single row,
 * the two sound-effect enums get a switch with mode content that animates in, and everything else
 * becomes a titled row of filter chips.
 */
@Composable
private fun HomeFunctionItem(
    state: HomeScreenState,
    function: Function,
    ancLevels: @Composable (Function) -> Unit,
    onSwitchChange: (Function, Boolean) -> Unit,
    onStatusChange: (Function, FunctionStatusEnum) -> Unit,
    switchDolbyMode: (Int) -> Unit,
    switchSpaceMode: (Int) -> Unit,
    navigateCustomKey: () -> Unit,
) {
    val title = stringResource(function.functionEnum.displayName)
    // isOpen is read only by the switch rows; radio functions compare currStatus with each status
    // instead.
    val isOpen = function.currStatus == FunctionStatusEnum.OPEN
    when (function.functionEnum.functionType) {
        // return ends the composable after the single row, so the enum-specific when below never
        // runs for these two styles.
        FunctionStyleEnum.SWITCH -> return SwitchItem(title, isOpen, onCheckChange = SwitchChangeFirst(onSwitchChange, function))
        // FunctionNavigationClick receives navigateCustomKey plus two empty lambdas; Home supplies
        // no other navigation target.
        FunctionStyleEnum.JUMP_PAGE -> return JumpPageItem(title, FunctionNavigationClick(function, navigateCustomKey, {}, {}))
        else -> {}
    }
    when (function.functionEnum) {
        // The mode content is composed only while isOpen and takes the current mode from state, so
        // a mode change shows up after the view model updates that state.
        FunctionEnum.DOLBY_SOUND_EFFECT -> Column {
            SwitchItem(title, isOpen) { onSwitchChange(function, it) }
            AnimatedVisibility(isOpen) {
                with(DolbySoundEffectCardContent(state.dolbyMode, true, switchDolbyMode, Modifier)) { Content() }
            }
        }
        // Same layout as above, but with the space mode and its own content class.
        FunctionEnum.SPACE_SOUND_EFFECT -> Column {
            SwitchItem(title, isOpen) { onSwitchChange(function, it) }
            AnimatedVisibility(isOpen) {
                with(SpaceSoundEffectCardContent(state.spaceMode, true, switchSpaceMode, Modifier)) { Content() }
            }
        }
        else -> Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
            Text(text = title, style = MaterialTheme.typography.titleMedium)
            LazyRow {
                // A null statusList leaves only the title. Each chip shows a check icon only when
                // it is the current status, and tapping it still calls onStatusChange.
                items(function.statusList.orEmpty()) { status ->
                    FilterChip(
                        selected = function.currStatus == status,
                        onClick = { onStatusChange(function, status) },
                        label = { Text(stringResource(status.statusName)) },
                        modifier = Modifier.padding(end = 8.dp),
                        leadingIcon = if (function.currStatus == status) {
                            { Icon(Icons.Filled.Check, contentDescription = null) }
                        } else null
                    )
                }
            }
            // The ANC and transparency modes have levels of their own.
            val child = when (function.currStatus) {
                // ANC_ANC takes state.ancChildFunction and ANC_TRANSPARENT takes
                // state.checkAir5TransparentChild; any other status gives null and so no level
                // panel.
                FunctionStatusEnum.ANC_ANC -> state.ancChildFunction
                FunctionStatusEnum.ANC_TRANSPARENT -> state.checkAir5TransparentChild
                else -> null
            }
            // The style check limits level panels to the noise-control radio, whatever status
            // another radio may hold.
            if (function.functionEnum.functionType == FunctionStyleEnum.RADIO_ANC && child != null) {
                // The panel sits on bgComponentsColor at 40 percent alpha, and ancLevels receives
                // the child function, not the parent.
                PaSurface(Modifier.padding(top = 8.dp), MaterialTheme.shapes.large, bgComponentsColor.copy(alpha = 0.4f)) {
                    ancLevels(child)
                }
            }
        }
    }
}
