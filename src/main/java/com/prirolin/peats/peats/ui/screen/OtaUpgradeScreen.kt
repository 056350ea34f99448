/*
 * Builds the firmware (OTA) upgrade screen in Jetpack Compose and registers it as a navigation
 * destination. The route composable collects state from the view model and calls its
 * initialisation once. It lets back navigation through only when no OTA upgrade is running, and
 * shows guide dialogs while their state flags are set. The stateless screen keeps the display on
 * while it is composed and picks its centre content from the upgrade status: version view,
 * circular progress, or completion message. Below that sit a collapsible release-note card and,
 * only when an upgrade is needed and the status is Idle, a download button. State flows down from
 * the view model and user actions flow back up as callbacks.
 */
package com.prirolin.peats.peats.ui.screen

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.UpgradeGuideDialog
import com.prirolin.peats.peats.ui.compostion.ProductRoundImage
import com.prirolin.peats.peats.ui.compostion.paddingLR
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.theme.typography
import com.prirolin.peats.peats.ui.viewModel.OtaUpgradeViewModel
import kotlin.math.roundToInt

/**
 * Navigates to the same route string that otaUpgradeScreen registers, so both must keep using
 * Destinations.Home.OtaUpgrade.route; a null navOptions keeps the controller's default behaviour.
 */
fun NavController.navigateOtaUpgrade(navOptions: NavOptions? = null) {
    navigate(Destinations.Home.OtaUpgrade.route, navOptions)
}

fun NavGraphBuilder.otaUpgradeScreen(
    modifier: Modifier, navigateHome: () -> Unit, pop: () -> Unit
) {
    // Every time this destination is shown, the caller's modifier and callbacks are forwarded
    // unchanged to the route composable, and pop becomes the route's onBack.
    composable(Destinations.Home.OtaUpgrade.route) {
        OtaUpgradeScreenRoute(modifier, navigateHome, pop)
    }
}

/**
 * Connects the Hilt view model to the stateless OtaUpgradeScreen. It turns view model state into
 * UI, turns UI events into view model calls, and composes the guide dialogs on top of the screen.
 */
@Composable
fun OtaUpgradeScreenRoute(
    modifier: Modifier,
    navigateHome: () -> Unit,
    onBack: () -> Unit,
    model: OtaUpgradeViewModel = hiltViewModel()
) {
    // Until the view model's flow emits, the screen renders OtaUpgradeScreenState.initial().
    // Collection follows the lifecycle, so it pauses while the screen is below the started state.
    val state by model.state.collectAsStateWithLifecycle(initialValue = OtaUpgradeScreenState.initial())
    // Keyed on Unit, so initData runs once each time this route enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { model.initData() }

    // The system back press is always consumed here. The attempt is logged with a message saying
    // whether it was ignored. onBack is called only when BtConnectStatusModel reports that no OTA
    // upgrade is in progress, so back does nothing during an upgrade.
    BackHandler {
        model.recordAction(
            "点击了返回, ${
                if (BtConnectStatusModel.isOtaUpgrading()) "由于升级流程正在进行，此操作无效"
                else "由于当前不在升级流程中，允许返回"
            }"
        )
        if (!BtConnectStatusModel.isOtaUpgrading()) {
            onBack()
        }
    }

    // The title bar's back arrow repeats the same log-and-gate logic as the BackHandler above, so
    // both back paths behave alike; a change to one should be made to the other.
    OtaUpgradeScreen(
        modifier = modifier,
        state = state,
        onShowMore = model::showMoreReleaseNote,
        onStartDownload = model::onStartDownload,
        onNavigateHome = navigateHome,
        onBack = {
            model.recordAction(
                "点击了返回, ${
                    if (BtConnectStatusModel.isOtaUpgrading()) "由于升级流程正在进行，此操作无效"
                    else "由于当前不在升级流程中，允许返回"
                }"
            )
            if (!BtConnectStatusModel.isOtaUpgrading()) {
                onBack()
            }
        })

    // Each dialog below is composed for as long as its state flag is true, and the flags are
    // independent, so two set flags show two dialogs at once. Confirming hands off to the view
    // model; the dialog goes away only when the state it emits clears the flag.
    if (state.showNeedConnectBothEarsPrompt) {
        UpgradeGuideDialog(
            title = stringResource(R.string.string_binaural_upgrade_tips),
            content = stringResource(R.string.keep_both_outside),
            buttonText = stringResource(R.string.string_comfirm),
            onConfirm = model::dismissNeedConnectBothEarsPrompt
        )
    }

    if (state.showCloseLeftEarPrompt) {
        UpgradeGuideDialog(
            title = stringResource(R.string.string_tips_for_upgrading_one_ear),
            content = stringResource(R.string.string_single_backup_upgrade_tips_close_left),
            buttonText = stringResource(R.string.string_i_have_finished),
            onConfirm = model::dismissCloseRightEarPrompt
        )
    }

    if (state.showNextCloseRightEarPrompt) {
        UpgradeGuideDialog(
            title = stringResource(R.string.string_tips_for_upgrading_one_ear),
            content = stringResource(R.string.string_single_ear_upgrade_next_right_tips),
            buttonText = stringResource(R.string.string_continue),
            onConfirm = model::dismissNextCloseRightEarPrompt
        )
    }

    if (state.showNextCloseLeftEarPrompt) {
        UpgradeGuideDialog(
            title = stringResource(R.string.string_tips_for_upgrading_one_ear),
            content = stringResource(R.string.string_single_ear_upgrade_next_left_tips),
            buttonText = stringResource(R.string.string_continue),
            onConfirm = model::dismissNextCloseLeftEarPrompt
        )
    }

    // navigateHome is passed into the view model, which then decides whether and when to leave the
    // screen after this dialog is confirmed.
    if (state.showUpgradeSuccessNeedPairing) {
        UpgradeGuideDialog(
            title = stringResource(R.string.string_tips_for_upgrading_one_ear),
            content = stringResource(R.string.string_single_ear_upgrade_completed),
            buttonText = stringResource(R.string.string_i_have_finished),
            onConfirm = {
                model.dismissUpgradeSuccessNeedPairing(navigateHome)
            }
        )
    }

}

/**
 * Stateless screen: it holds no state of its own beyond the window flag effect. Its defaults let
 * it render with only a state, as the preview does.
 */
@Composable
fun OtaUpgradeScreen(
    modifier: Modifier = Modifier,
    state: OtaUpgradeScreenState,
    onShowMore: (Boolean) -> Unit = {},
    onStartDownload: ((() -> Unit) -> Unit) = {},
    onNavigateHome: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    // 保持屏幕常亮
    val window = (LocalContext.current as? Activity)?.window
    // FLAG_KEEP_SCREEN_ON is added when the screen enters composition and removed in onDispose
    // when it leaves. If the context is not an Activity, window is null and both calls are
    // skipped.
    DisposableEffect(Unit) {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    // The Box lets the download button sit over the bottom of the scrolling column instead of
    // scrolling with it.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CommonTitleView(
                title = stringResource(R.string.string_title_ota_upgrade),
                onBackClick = onBack
            )
            // The 260 dp size is applied to whichever child is shown: the product image, or the
            // progress ring and its centred percentage.
            OtaContentView(modifier = Modifier.size(260.dp), state = state)
            Spacer(Modifier.height(20.dp))
            val releaseNoteTitle = stringResource(state.releaseNoteTitleStringId)
            // While an upgrade is needed the card shows a short reminder. Otherwise it shows the
            // formatted current version, so its title comes from state.releaseNoteTitleStringId.
            val releaseNote =
                if (state.needUpgrade) stringResource(R.string.string_firmware_update_brief_reminder)
                else state.currentVersion.formatVersionNumber(true)

            ReleaseNoteView(
                modifier = Modifier
                    .padding(bottom = 20.dp)
                    .fillMaxWidth()
                    .weight(1f),
                releaseNoteTitle = releaseNoteTitle,
                releaseNote = releaseNote,
                releaseNoteMore = state.releaseNoteMore,
                showMore = state.showMore,
                onShowMore = onShowMore
            )
        }

        // The button appears only when an upgrade is needed and the status is exactly Idle.
        // UpdateFail, Downloading, Upgrading and UpdateCompleted all hide it. onNavigateHome is
        // handed to onStartDownload so the view model can call it later.
        if (state.needUpgrade && state.status == OtaState.Idle) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 20.dp), contentAlignment = Alignment.BottomCenter
            ) {
                CommonButton(
                    text = stringResource(R.string.string_btn_download_and_upgrade),
                    onClick = { onStartDownload(onNavigateHome) }
                )
            }
        }
    }
}

/**
 * Collapsible release-note card with hoisted state. A tap asks the caller for the inverted value,
 * and the card expands or collapses only after showMore comes back changed.
 */
@Composable
fun ReleaseNoteView(
    modifier: Modifier = Modifier,
    releaseNoteTitle: String,
    releaseNote: String,
    releaseNoteMore: String,
    showMore: Boolean,
    onShowMore: (Boolean) -> Unit
) {
    val moreIcon = if (showMore) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown
    // The whole card is clickable, so a tap anywhere toggles the extra notes, not only a tap on
    // the arrow.
    Surface(
        modifier = modifier
            .paddingLR(24.dp)
            .clip(RoundedCornerShape(20.dp))
            .clickable { onShowMore(!showMore) }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Absolute.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    releaseNoteTitle, fontWeight = FontWeight.Bold, style = typography.titleMedium
                )
                // The arrow has its own clickable with a circular ripple. Either tap target sends
                // the same !showMore value, so the result is the same whichever one receives the
                // click.
                Icon(
                    moreIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable { onShowMore(!showMore) }
                )
            }
            Spacer(Modifier.height(10.dp))
            Text(releaseNote, fontWeight = FontWeight.Bold, style = typography.bodyMedium)
            Spacer(Modifier.height(6.dp))
            // The extra notes fade and expand in when showMore is true, and fade and shrink out
            // when it is false.
            AnimatedVisibility(
                visible = showMore,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                Text(text = releaseNoteMore)
            }
        }
    }
}

/**
 * Chooses the centre content from state.status. The incoming modifier goes to the child view, not
 * to this Column, so the 260 dp size applies to the image or the ring.
 */
@Composable
private fun OtaContentView(modifier: Modifier = Modifier, state: OtaUpgradeScreenState) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Idle and UpdateFail both show the product image with version info. Downloading and
        // Upgrading share the progress ring and are told apart only by the status passed in.
        // UpdateCompleted shows the restart message.
        when (state.status) {
            OtaState.Idle -> {
                LatestVersionView(
                    modifier = modifier,
                    state = state
                )
            }

            is OtaState.Downloading -> {
                UpgradeProgressRateView(
                    modifier = modifier,
                    state = state.status,
                    progress = state.progress,
                    latestVersion = state.latestVersion,
                    currentVersion = state.currentVersion,
                    latestVersionSize = state.latestVersionSize,
                )
            }

            is OtaState.Upgrading -> {
                UpgradeProgressRateView(
                    modifier = modifier,
                    state = state.status,
                    progress = state.progress,
                    latestVersion = state.latestVersion,
                    currentVersion = state.currentVersion,
                    latestVersionSize = state.latestVersionSize,
                )
            }

            is OtaState.UpdateFail -> {
                LatestVersionView(
                    modifier = modifier,
                    state = state
                )
            }

            OtaState.UpdateCompleted -> {
                UpgradeSuccessView(modifier = modifier, state = state)
            }
        }
    }
}

/**
 * Progress ring with a percentage, the status name, and the versions. progress is treated as a
 * fraction where 1.0 means complete: 0.456 fills the ring to 45.6% and is shown as 46 after
 * rounding.
 */
@Composable
private fun UpgradeProgressRateView(
    modifier: Modifier = Modifier,
    state: OtaState,
    progress: Double,
    latestVersion: String,
    currentVersion: String,
    latestVersionSize: Double = 0.0,
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The incoming modifier sizes the ring. The filled arc is progress, the track behind
            // it is semi-transparent gray, and the ends are rounded.
            CircularProgressIndicator(
                progress = { progress.toFloat() },
                modifier = modifier,
                strokeWidth = 20.dp,
                trackColor = Color.Gray.copy(.3f),
                strokeCap = StrokeCap.Round
            )
            val textGradient = Brush.horizontalGradient(
                colors = listOf(
                    MaterialTheme.colorScheme.onBackground,
                    MaterialTheme.colorScheme.primary.copy(.9f),
                    MaterialTheme.colorScheme.primary.copy(.6f)
                )
            )
            // Gradient text: the alpha of 0.99 forces an offscreen layer, the text is drawn first,
            // and then the gradient rectangle is drawn with SrcIn. SrcIn keeps gradient pixels
            // only where text pixels exist. Without the layer, the blend would act on whatever
            // lies behind the Row, not just the text.
            Row(
                modifier = Modifier
                    .graphicsLayer(alpha = 0.99f)
                    .drawWithCache {
                        onDrawWithContent {
                            drawContent()
                            drawRect(textGradient, blendMode = BlendMode.SrcIn)
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                // The text is drawn white only to provide coverage for the SrcIn mask; its visible
                // colour comes from the gradient.
                Text(
                    text = (100 * progress).roundToInt().toString(),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = typography.displayLarge,
                )
                Text(
                    text = "%",
                    modifier = Modifier.padding(bottom = 5.dp),
                    color = Color.White,
                    style = typography.displaySmall,
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))
        // displayName on OtaState is a string resource id, so Downloading and Upgrading show
        // different labels here.
        Text(
            text = stringResource(state.displayName),
            fontWeight = FontWeight.Bold,
            style = typography.titleLarge
        )
        Spacer(Modifier.height(4.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = latestVersion.formatVersionNumber(true), style = typography.titleMedium)
            Spacer(Modifier.width(4.dp))
            // The raw Double is printed as-is, so 12.5 gives "(12.5MB)" and 0.0 gives "(0.0MB)".
            // LatestVersionView, by contrast, hides a zero size.
            Text(text = "(${latestVersionSize}MB)", style = typography.bodySmall)
        }
        Spacer(Modifier.height(4.dp))
        Text(
            text = currentVersion.formatVersionNumber(true),
            color = MaterialTheme.colorScheme.outline,
            style = typography.bodySmall
        )
    }
}

/**
 * Product image with left and right connection dots, plus version and size text. Each dot animates
 * between green when connected and gray when disconnected as the state changes.
 */
@Composable
private fun LatestVersionView(modifier: Modifier = Modifier, state: OtaUpgradeScreenState) {
    val connectedColor = Color.Green
    val disconnectedColor = Color.Gray
    val leftBullet by animateColorAsState(
        targetValue = if (state.leftConnected) connectedColor else disconnectedColor, label = ""
    )
    val rightBullet by animateColorAsState(
        targetValue = if (state.rightConnected) connectedColor else disconnectedColor, label = ""
    )
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        ProductRoundImage(modifier, state.imageUri)
        Spacer(modifier = Modifier.height(10.dp))
        // The L/R connection indicators appear only when an upgrade is needed, with an
        // expand/collapse animation.
        AnimatedVisibility(visible = state.needUpgrade) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "L", fontFamily = FontFamily.Monospace)
                Spacer(Modifier.width(2.dp))
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(leftBullet)
                )
                Spacer(Modifier.width(10.dp))
                Text(text = "R", fontFamily = FontFamily.Monospace)
                Spacer(Modifier.width(2.dp))
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(rightBullet)
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // When an upgrade is needed this shows the formatted latest version; otherwise it shows
        // the "already the latest version" string.
        Text(
            text = if (state.needUpgrade) state.latestVersion.formatVersionNumber(true)
            else stringResource(R.string.string_already_the_latest_version),
            fontWeight = FontWeight.Bold,
            style = typography.titleLarge
        )
        Text(
            text = if (state.needUpgrade) {
                // The size is hidden by comparing the formatted text with "0.0MB". A size of 0.0
                // yields an empty line, while 3.25 yields "3.25MB".
                val latestVersionSize = "${state.latestVersionSize}MB"
                if (latestVersionSize == "0.0MB") "" else latestVersionSize
            } else "",
            style = typography.titleSmall
        )
    }
}


/**
 * Shown once the file transfer has finished. It tells the user the device will restart, and keeps
 * the product image and version line.
 */
@Composable
private fun UpgradeSuccessView(modifier: Modifier = Modifier, state: OtaUpgradeScreenState) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        ProductRoundImage(modifier, state.imageUri)
        Spacer(modifier = Modifier.height(10.dp))
        // Same version-or-latest choice as LatestVersionView, made from needUpgrade rather than
        // from the status.
        Text(
            text = if (state.needUpgrade) state.latestVersion.formatVersionNumber(true)
            else stringResource(R.string.string_already_the_latest_version),
            fontWeight = FontWeight.Bold,
            style = typography.titleLarge
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.string_file_transfer_completed_waiting_for_the_device_to_restart),
            style = typography.titleMedium
        )
    }

}

/**
 * The preview starts from the initial state with needUpgrade forced true, so the upgrade-dependent
 * branches render. All callbacks are no-ops.
 */
@Preview(name = "OTA UpgradeScreen")
@Composable
fun OtaUpgradeScreenPreview() {
    val state = OtaUpgradeScreenState.initial().copy(needUpgrade = true)
    OtaUpgradeScreen(state = state, onNavigateHome = {}, onBack = {})
}
