/*
 * Shows a full-screen, swipeable guide and wires it into navigation. One extension opens the
 * guide's route and another registers that route in a nav graph. The route composable collects the
 * image list from a Hilt view model as lifecycle-aware state and reloads the images whenever the
 * screen resumes. The stateless screen hosts one pager state, shared by the image slider and the
 * dot indicator, so swiping moves both. The skip button hands the caller's callback to the view
 * model rather than running it directly.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import coil.compose.AsyncImage

import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.R
import com.prirolin.peats.peats.mvi.AppGuideScreenState
import com.prirolin.peats.peats.mvi.AppGuideScreenState.GuideImage
import com.prirolin.peats.peats.ui.theme.soundpeatsBlue
import com.prirolin.peats.peats.ui.viewModel.AppGuideViewModel

/**
 * Any navOptions given, such as popUpTo or launchSingleTop, apply to this one navigation; passing
 * null keeps the navigation library's defaults.
 */
fun NavController.navigateAppGuide(navOptions: NavOptions? = null) =
    navigate(Destinations.AppGuideRoute.route, navOptions)

/**
 * Registers the destination under the same route string that navigateAppGuide uses, so both stay
 * tied to Destinations.AppGuideRoute.
 */
fun NavGraphBuilder.appGuidedScreen(
    modifier: Modifier,
    onSkip: () -> Unit
) = composable(Destinations.AppGuideRoute.route) {
    // The modifier and onSkip are captured from the graph-builder call, so every visit to this
    // destination renders with those same values.
    AppGuideScreenRoute(modifier, onSkip)
}

@Composable
fun AppGuideScreenRoute(
    modifier: Modifier = Modifier,
    onSkip: () -> Unit,
    model: AppGuideViewModel = hiltViewModel(),
) {
    // The screen renders AppGuideScreenState.default until the view model's flow emits. Collection
    // pauses while the lifecycle is below STARTED, the default minimum state for
    // collectAsStateWithLifecycle.
    val state by model.state.collectAsStateWithLifecycle(AppGuideScreenState.default)
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on Unit, this effect starts once when the route enters composition. Inside it,
    // repeatOnLifecycle runs initImages each time the owner reaches RESUMED and cancels that run
    // when it drops below, so coming back from the background calls it again.
    LaunchedEffect(Unit) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            model.initImages()
        }
    }
    AppGuideScreen(
        modifier = modifier,
        state = state,
        showNext = model::showNext
    ) {
        // The caller's navigation runs once the view model has stored guide-complete.
        model.onSkip(onSkip)
    }
}

@Composable
fun AppGuideScreen(
    modifier: Modifier = Modifier,
    state: AppGuideScreenState,
    showNext: () -> Unit,
    onSkip: () -> Unit
) {
    // The page count is read through a lambda, so when new state replaces the image list, the
    // pager's count follows without recreating the pager state.
    val pagerState = rememberPagerState { state.images.size }
    // The slider fills the box and the column is drawn after it, so the button and dots are
    // layered on top of the images.
    Box(modifier = Modifier.fillMaxSize()) {
        FullScreenImageSlider(images = state.images, pagerState = pagerState)
        Column(
            modifier = Modifier.align(Alignment.BottomCenter),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The skip button only appears on the last page
            AnimatedVisibility(
                visible = pagerState.currentPage == state.images.size - 1,
                enter = fadeIn(tween(2000, 300, FastOutLinearInEasing)),
                exit = fadeOut(spring())
            ) {
                ElevatedButton(
                    onClick = onSkip,
                    modifier = Modifier
                        .statusBarsPadding()
                        .background(Color.Unspecified)
                        .padding(30.dp),
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                ) {
                    Text(
                        text = stringResource(id = R.string.skip),
                        color = Color.White
                    )
                }
            }
            // Receives the pager's currentPage, so the highlighted dot changes whenever the
            // pager's current page changes.
            BottomPoints(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(bottom = 20.dp),
                list = state.images,
                currentPage = pagerState.currentPage
            )
        }
    }
}

/**
 * Draws one circular dot per list entry. Only the list's size and each index matter; the element
 * values are ignored.
 */
@Composable
private fun BottomPoints(
    modifier: Modifier = Modifier,
    list: List<GuideImage>,
    currentPage: Int,
    onClick: (Int) -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        list.forEachIndexed { index, _ ->
            val animateColor = animateColorAsState(
                targetValue = if (currentPage == index) soundpeatsBlue else soundpeatsBlue.copy(
                    alpha = 0.3f
                ),
                label = ""
            )
            val animateSize = animateDpAsState(
                targetValue = if (currentPage == index) 8.dp else 6.dp,
                label = ""
            )
            // The 2 dp padding before size leaves a fixed gap around each dot. Clipping before the
            // background makes the fill circular, and clickable reports the dot's index to
            // onClick, which does nothing by default.
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .size(animateSize.value)
                    .clip(CircleShape)
                    .background(animateColor.value)
                    .clickable { onClick(index) }
            )
        }
    }
}

/**
 * Renders each pager page as a full-screen image taken from images[page]. The page count of
 * pagerState must match images.size, or this index goes out of range.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FullScreenImageSlider(
    images: List<GuideImage>,
    pagerState: PagerState,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            val image = images[page]
            // AnimatedContent keys on the GuideImage value, so when the image at this page
            // changes, the old one fades out over 1000 ms while the new one fades in over 1000 ms
            // after a 300 ms delay.
            AnimatedContent(
                targetState = image,
                transitionSpec = {
                    fadeIn(tween(1000, 300, LinearOutSlowInEasing)) togetherWith fadeOut(
                        tween(1000, 0, LinearOutSlowInEasing)
                    )
                },
                label = ""
            ) { guideImage ->
                // A page from the server shows its uri, the bundled drawable until it loads.
                AsyncImage(
                    model = guideImage.uri ?: guideImage.drawResId,
                    placeholder = painterResource(id = guideImage.drawResId),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/**
 * Renders the screen with the default state and no-op callbacks, so it needs no view model.
 */
@Composable
fun AppGuideScreenPreview(modifier: Modifier = Modifier) {
    val state = AppGuideScreenState.default
    AppGuideScreen(
        modifier = modifier,
        state = state,
        showNext = {},
        onSkip = {}
    )
}
