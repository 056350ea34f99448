/*
 * Wires the more-features route into navigation and draws its list of device options from
 * MoreFeatureViewModel state. The route composable starts the view model's setup, collects its
 * state and passes the view model's handlers down. MoreFeatureScreen keeps only dialog state of
 * its own. MoreFeatureItemContent receives pendingChange together with the dialog flags and tip
 * texts. Confirming the LDAC, LE Audio or water drain dialog applies whatever pendingChange then
 * holds through onSwitchChange, while the reset dialog calls resetDevice directly.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.enums.FunctionStyleEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.mvi.MoreFeatureScreenState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DoubleButtonDialog
import com.prirolin.peats.peats.ui.viewModel.MoreFeatureViewModel

/**
 * The same route string is used both to navigate and to register the destination, so the two stay
 * in step; it carries no arguments.
 */
const val MORE_FEATURE_ROUTE = "more_feature_route"

fun NavController.navigateToMoreFeature(navOptions: NavOptions? = null) =
    navigate(MORE_FEATURE_ROUTE, navOptions)

fun NavGraphBuilder.moreFeatureScreen(
    modifier: Modifier,
    navigateFitInspection: () -> Unit,
    navigateCustomKey: () -> Unit,
    navigateMapFind: () -> Unit,
    navigateDeviceInfo: () -> Unit,
    navigateOtaUpgrade: () -> Unit,
    navigateHistoryDevice: () -> Unit,
    popBack: () -> Unit,
) = composable(MORE_FEATURE_ROUTE) {
    // Arguments are positional, so they must keep the order of MoreFeatureScreenRoute's
    // parameters; the navigate callbacks all share one type, so a swapped pair would still
    // compile.
    MoreFeatureScreenRoute(
        modifier, navigateFitInspection, navigateCustomKey, navigateMapFind, navigateDeviceInfo,
        navigateOtaUpgrade, navigateHistoryDevice, popBack
    )
}

@Composable
fun MoreFeatureScreenRoute(
    modifier: Modifier,
    navigateFitInspection: () -> Unit,
    navigateCustomKey: () -> Unit,
    navigateMapFind: () -> Unit,
    navigateDeviceInfo: () -> Unit,
    navigateOtaUpgrade: () -> Unit,
    navigateHistoryDevice: () -> Unit,
    popBack: () -> Unit,
    model: MoreFeatureViewModel = hiltViewModel(),
) {
    // Runs while the screen is shown: the view model listens to the device until it leaves.
    LaunchedEffect(Unit) { initMoreFeatureScreen(model, navigateHistoryDevice) }
    // The screen draws MoreFeatureScreenState.default until the first emission, and collection
    // pauses while the lifecycle is below started.
    val state by model.state.collectAsStateWithLifecycle(MoreFeatureScreenState.default)
    // navigateHistoryDevice is not passed on here; only initMoreFeatureScreen receives it.
    MoreFeatureScreen(
        modifier = modifier,
        state = state,
        onSwitchChange = model::onSwitchChange,
        onFunctionChange = model::onFunctionChange,
        switchDolbyMode = model::switchDolbyMode,
        onNotificationVolume = model::setNotificationVolumeLevel,
        onLeftEarMediaVolume = model::setLeftPersonalizedVolumeLevel,
        onRightEarMediaVolume = model::setRightPersonalizedVolumeLevel,
        resetDevice = model::resetDevice,
        navigateFitInspection = navigateFitInspection,
        navigateCustomKey = navigateCustomKey,
        navigateMapFind = navigateMapFind,
        navigateDeviceInfo = navigateDeviceInfo,
        navigateOtaUpgrade = navigateOtaUpgrade,
        popBack = popBack,
    )
}

/**
 * The device's functions: switches and cards, the prompt tone language and volume, the pages some
 * functions open, device info, firmware upgrade and reset. LDAC, LE Audio and water drain ask
 * before they change.
 */
@Composable
fun MoreFeatureScreen(
    modifier: Modifier,
    state: MoreFeatureScreenState,
    onSwitchChange: (Function, Boolean) -> Unit,
    onFunctionChange: (Function, FunctionStatusEnum) -> Unit,
    switchDolbyMode: (Int) -> Unit,
    onNotificationVolume: (Float) -> Unit,
    onLeftEarMediaVolume: (Float) -> Unit,
    onRightEarMediaVolume: (Float) -> Unit,
    resetDevice: () -> Unit,
    navigateFitInspection: () -> Unit,
    navigateCustomKey: () -> Unit,
    navigateMapFind: () -> Unit,
    navigateDeviceInfo: () -> Unit,
    navigateOtaUpgrade: () -> Unit,
    popBack: () -> Unit,
) {
    // Holds the function and on/off value awaiting confirmation; the pair built from
    // Function.initial() and false is only the starting value before any request.
    val pendingChange = remember { mutableStateOf(Function.initial() to false) }
    val ldacTips = remember { mutableStateOf("") }
    val showLdacDialog = remember { mutableStateOf(false) }
    val leAudioTips = remember { mutableStateOf("") }
    val showLeAudioDialog = remember { mutableStateOf(false) }
    val showWaterDrainDialog = remember { mutableStateOf(false) }
    val showResetDialog = remember { mutableStateOf(false) }
    // Only switch rows, personalised volume rows, Dolby and water drain go to the item list;
    // functions that open a page are drawn from state.jumpPageFunctions instead.
    val switchItems = state.functions.filter {
        it.functionEnum.functionType == FunctionStyleEnum.SWITCH ||
            it.functionEnum.functionType == FunctionStyleEnum.PERSONALIZED_VOLUME ||
            it.functionEnum == FunctionEnum.DOLBY_SOUND_EFFECT ||
            it.functionEnum == FunctionEnum.WATER_DRAIN_FUNCTION
    }
    // The tip strings are resolved here because stringResource can only be called from a
    // composable, and the LazyColumn content block is not one.
    val openLdac = stringResource(R.string.string_open_ldac_tips)
    val closeLdac = stringResource(R.string.string_close_ldac_tips)
    val openLeAudio = stringResource(R.string.string_open_le_audio_tips)
    val closeLeAudio = stringResource(R.string.string_close_le_audio_tips)
    Column(modifier = modifier.fillMaxSize()) {
        CommonTitleView(title = stringResource(R.string.string_more_feature), onBackClick = popBack)
        // weight(1f) gives the list all the height left below the title bar.
        LazyColumn(Modifier.weight(1f)) {
            // Called directly in the list scope rather than inside item, so it adds its own rows;
            // the same holds for MoreFeatureJumpItemContent below.
            MoreFeatureItemContent(
                switchItems, onSwitchChange, state, switchDolbyMode, onLeftEarMediaVolume, onRightEarMediaVolume,
                openLdac, closeLdac, openLeAudio, closeLeAudio, navigateOtaUpgrade, pendingChange,
                ldacTips, showLdacDialog, leAudioTips, showLeAudioDialog, showWaterDrainDialog
            )
            // The prompt tone language row appears only when switchVoicePackage is not null.
            state.switchVoicePackage?.let { item { PromptToneLanguageItem(it, onFunctionChange) } }
            if (state.hasPromptVolume) item { NotificationVolumeItem(onNotificationVolume, state) }
            MoreFeatureJumpItemContent(state.jumpPageFunctions, navigateCustomKey, navigateFitInspection, navigateMapFind)
            item { DeviceInfoJumpItem(navigateDeviceInfo) }
            item { OtaUpgradeItemContent(navigateOtaUpgrade) }
            item { ResetItemContent(showResetDialog) }
        }
    }
    // pendingChange is read when a dialog is confirmed, not when this lambda is built, so the
    // latest stored request is the one applied.
    val applyPending = { onSwitchChange(pendingChange.value.first, pendingChange.value.second) }
    ConfirmDialog(showLdacDialog, stringResource(R.string.string_ldac), ldacTips.value, onConfirm = applyPending)
    ConfirmDialog(showLeAudioDialog, stringResource(R.string.string_le_audio), leAudioTips.value, onConfirm = applyPending)
    // Only the water drain dialog sets its own confirm label; the other dialogs use the default
    // from ConfirmDialog.
    ConfirmDialog(
        showWaterDrainDialog,
        stringResource(R.string.string_water_drain_warning_title),
        stringResource(R.string.string_water_drain_warning_content),
        stringResource(R.string.string_water_drain_warning_confirm),
        applyPending
    )
    // Reset does not go through pendingChange; confirming calls resetDevice with no argument.
    ConfirmDialog(showResetDialog, stringResource(R.string.string_reset), stringResource(R.string.string_reset_dialog_tips_content), onConfirm = resetDevice)
}

/**
 * Turns a boolean state into a two-button dialog: only dismissal clears show here, and onConfirm
 * is passed through unchanged.
 */
@Composable
private fun ConfirmDialog(
    show: MutableState<Boolean>,
    title: String,
    message: String,
    confirmText: String = stringResource(R.string.string_comfirm),
    onConfirm: () -> Unit,
) {
    DoubleButtonDialog(
        showDialog = show.value,
        title = title,
        message = message,
        confirmText = confirmText,
        onDismiss = { show.value = false },
        onConfirm = onConfirm
    )
}
