/*
 * Renders a headphone-finding screen: a title bar, overlapping left and right earbud images with
 * animated ripples behind whichever side is beeping, the device name and tips, ring buttons, and a
 * button that opens map search. FindHeadphonesScreenRoute is the stateful entry point: it collects
 * FindHeadphonesScreenState from a Hilt view model and calls init once on entry. It then passes
 * that state and the view model callbacks down to the stateless FindHeadphonesScreen. That screen
 * hands the beep flags to OptionButton, which maps each flag to colors for RingButtons. The
 * leftBeep and rightBeep flags drive both the ripples and the button colors, so both always change
 * together.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenState
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.compostion.PaSurface
import com.prirolin.peats.peats.ui.viewModel.FindHeadphonesViewModel
import com.prirolin.peats.R
import kotlin.ReplaceWith

/**
 * Route string shared by navigateFindHeadphone and findHeadphoneScreen. Both must use this same
 * constant, or navigate() will not match the registered destination.
 */
@Deprecated(
    message = "Use MapFindScreen",
    replaceWith = ReplaceWith("MapFindScreen", "com.prirolin.peats.peats.ui.screen.MapFindScreen")
)
const val FIND_HEADPHONE_ROUTE = "find_headphone_route"
/**
 * Navigates to the route. Passing null NavOptions keeps the NavController's default back stack
 * behavior.
 */
fun NavController.navigateFindHeadphone(navOptions: NavOptions? = null) =
    navigate(FIND_HEADPHONE_ROUTE, navOptions)

/**
 * Registers the destination under FIND_HEADPHONE_ROUTE and forwards every callback to
 * FindHeadphonesScreenRoute. popBack is wrapped in a lambda rather than passed directly.
 */
@Deprecated(
    message = "Use MapFindScreen",
    replaceWith = ReplaceWith("MapFindScreen", "com.prirolin.peats.peats.ui.screen.MapFindScreen")
)
fun NavGraphBuilder.findHeadphoneScreen(
    modifier: Modifier,
    navigateHistoryDevice: () -> Unit,
    navigateMapFind: () -> Unit = {},
    popBack: () -> Unit
) {
    composable(FIND_HEADPHONE_ROUTE) {
        FindHeadphonesScreenRoute(
            modifier, navigateHistoryDevice, navigateMapFind, popBack = { popBack() }
        )
    }
}

/**
 * Connects the view model to the stateless screen. The view model is resolved through Hilt unless
 * a caller supplies one.
 */
@Composable
fun FindHeadphonesScreenRoute(
    modifier: Modifier = Modifier,
    navigateHistoryDevice: () -> Unit,
    navigateMapFind: () -> Unit = {},
    model: FindHeadphonesViewModel = hiltViewModel(),
    popBack: () -> Unit
) {
    // Shows FindHeadphonesScreenState.default until the flow emits. Collection pauses while the
    // lifecycle is below STARTED.
    val state by model.state.collectAsStateWithLifecycle(FindHeadphonesScreenState.default)
    val context = LocalContext.current
    // Keyed on Unit, so init runs once each time this route enters composition and not on every
    // recomposition. It receives the current context, a null second argument and the history
    // navigation callback.
    LaunchedEffect(Unit) {
        model.init(context, null, navigateHistoryDevice)
    }
    // connected is fixed to true here, so the ring buttons are always clickable from this route.
    // Their taps go to changeLeft and changeRight.
    FindHeadphonesScreen(
        modifier,
        state,
        connected = true,
        onLeft = model::changeLeft,
        onRight = model::changeRight,
        onMapFind = navigateMapFind,
        onBack = popBack
    )
}

/**
 * Stateless layout driven entirely by state and callbacks. connected defaults to false, so callers
 * that omit it get disabled buttons showing the disconnect text.
 */
@Composable
fun FindHeadphonesScreen(
    modifier: Modifier = Modifier,
    state: FindHeadphonesScreenState = FindHeadphonesScreenState.default,
    connected: Boolean = false,
    onLeft: () -> Unit,
    onRight: () -> Unit,
    onMapFind: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    Box {
        Column(modifier) {
            CommonTitleView(
                title = stringResource(R.string.string_find_device), onBackClick = { onBack() }
            )
            Column(modifier = Modifier.padding(24.dp)) {
                // The image area and OptionButton have weights 0.9 and 1. The images therefore get
                // about 0.9/1.9 ≈ 47% of the padded height, and the options get about 53%.
                Column(modifier = Modifier.fillMaxWidth().weight(0.9f)) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // Ripples come before the images in the Box, so they draw underneath them.
                        // Each offset moves a ripple's center from the Box center: the left one
                        // 115dp left and 15dp up, the right one 95dp right and 85dp up.
                        if (state.leftBeep) {
                            MultiRippleEffect(modifier = Modifier.offset((-115).dp, (-15).dp))
                        }

                        if (state.rightBeep) {
                            MultiRippleEffect(modifier = Modifier.offset(95.dp, (-85).dp))
                        }
                        // Both images fill the same area and would overlap exactly. The opposite
                        // 10dp x offsets push them apart, 20dp in total.
                        DefaultImage(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(30.dp)
                                .offset(x = (-10).dp),
                            uri = state.leftImageUri
                        )
                        DefaultImage(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(30.dp)
                                .offset(x = 10.dp),
                            uri = state.rightImageUri
                        )
                    }
                }
                OptionButton(
                    modifier = Modifier.weight(1f),
                    state = state,
                    connected = connected,
                    onLeft = onLeft,
                    onRight = onRight,
                    onMapFind = onMapFind
                )
            }
        }
    }
}

/**
 * Turns the two beep flags into paired color sets for the ring buttons. Below them it places the
 * name, the tips text and the map button in a centered column.
 */
@Composable
private fun OptionButton(
    modifier: Modifier = Modifier,
    state: FindHeadphonesScreenState,
    connected: Boolean = false,
    onLeft: () -> Unit,
    onRight: () -> Unit,
    onMapFind: () -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = state.headphoneName,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = state.findTipsInfo, style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(40.dp))
        // A beeping side gets a primary background, white text and a white circle with a black
        // letter. A silent side gets surfaceVariant, black text and a primary circle with a white
        // letter. isMono is not passed and stays true, so only the single left button is drawn.
        RingButtons(
            connected = connected,
            leftBackground = if (state.leftBeep) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
            onLeft = onLeft,
            leftTextColor = if (state.leftBeep) Color.White else Color.Black,
            leftCircleColor = if (state.leftBeep) Color.White else MaterialTheme.colorScheme.primary,
            leftCircleTextColor = if (state.leftBeep) Color.Black else Color.White,
            rightBackground = if (state.rightBeep) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
            onRight = onRight,
            rightTextColor = if (state.rightBeep) Color.White else Color.Black,
            rightCircleColor = if (state.rightBeep) Color.White else MaterialTheme.colorScheme.primary,
            rightCircleTextColor = if (state.rightBeep) Color.Black else Color.White
        )
        Spacer(modifier = Modifier.height(20.dp))
        OpenMapButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp),
            onClick = { onMapFind() }
        )
    }
}

/**
 * Full-surface tappable row with a centered label and a search icon.
 */
@Composable
fun OpenMapButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    PaSurface(
        modifier = modifier,
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // The clickable sits on a Row that fills the surface, so the whole surface responds to
        // taps.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .clickable { onClick() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // weight(1f) gives the label all width left after the icon and spacer, so the text is
            // centered within that remaining span.
            Text(
                text = stringResource(R.string.string_map_find),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium)
            Icon(
                imageVector = Icons.Rounded.Search,
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .padding(8.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}

/**
 * Lays out one button in mono mode, or two equal-width buttons 16dp apart otherwise. Taps on
 * either button are ignored while connected is false.
 */
@Composable
fun RingButtons(
    isMono: Boolean = true,
    connected: Boolean = false,
    leftBackground: Color,
    onLeft: () -> Unit,
    leftTextColor: Color,
    leftCircleColor: Color,
    leftCircleTextColor: Color,
    rightBackground: Color,
    onRight: () -> Unit,
    rightTextColor: Color,
    rightCircleColor: Color,
    rightCircleTextColor: Color
) {
    Row(
        modifier = Modifier.height(72.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Modifier order matters here. clip comes before background so the fill and the click
        // ripple take the rounded corners. padding comes last, so it insets only the content and
        // leaves the whole 72dp area clickable.
        LeftButton(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .clip(
                    RoundedCornerShape(12.dp)
                )
                .background(leftBackground)
                .clickable(enabled = connected, onClick = { onLeft() })
                .padding(horizontal = 4.dp),
            isMono = isMono,
            connected = connected,
            textColor = leftTextColor,
            circleColor = leftCircleColor,
            circleTextColor = leftCircleTextColor
        )
        if (!isMono) {
            Spacer(modifier = Modifier.width(16.dp))
            RightButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .clip(
                        RoundedCornerShape(12.dp)
                    )
                    .background(rightBackground)
                    .clickable(enabled = connected, onClick = { onRight() })
                    .padding(horizontal = 4.dp),
                connected = connected,
                textColor = rightTextColor,
                circleColor = rightCircleColor,
                circleTextColor = rightCircleTextColor
            )
        }
    }
}

/**
 * Picks the label by checking connection first. When disconnected it shows the disconnect text
 * regardless of isMono. When connected, mono mode shows the in-ear text and stereo mode shows the
 * left-ear text.
 */
@Composable
private fun LeftButton(
    modifier: Modifier = Modifier,
    isMono: Boolean,
    connected: Boolean,
    textColor: Color,
    circleColor: Color,
    circleTextColor: Color
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            if (connected) {
                if (isMono) stringResource(R.string.string_ringing_in_ear) else stringResource(
                    R.string.string_ringing_in_left_ear
                )
            } else stringResource(R.string.string_disconnect),
            modifier = Modifier.weight(1f),
            color = textColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        // The "L" badge and its trailing spacer appear only in stereo mode. In mono mode the label
        // gets the full width.
        if (!isMono) {
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(circleColor), contentAlignment = Alignment.Center
            ) {
                Text("L", color = circleTextColor, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}

/**
 * Always shows the "R" badge, because RingButtons draws this button only when isMono is false.
 */
@Composable
private fun RightButton(
    modifier: Modifier = Modifier,
    connected: Boolean,
    textColor: Color,
    circleColor: Color,
    circleTextColor: Color
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            if (connected) stringResource(R.string.string_ringing_in_right_ear) else stringResource(
                R.string.string_disconnect
            ),
            modifier = Modifier.weight(1f),
            color = textColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleSmall
        )
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(circleColor), contentAlignment = Alignment.Center
        ) {
            Text("R", color = circleTextColor, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.width(4.dp))
    }
}


/**
 * Draws three expanding, fading rings centered in a 400dp canvas. The animation loops for as long
 * as the composable stays in composition.
 */
@Composable
fun MultiRippleEffect(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // Delays are 0, 1000 and 2000ms. A tween delay repeats on every restart, so the cycles last
    // 2000, 3000 and 4000ms, and each ring sits at value 0 during its delay. The rings therefore
    // drift out of phase over time instead of staying evenly spaced.
    val ripples = List(3) { i -> // 添加三个波纹
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 300f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 2000, delayMillis = i * 1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ), label = ""
        )
    }

    // Read outside the Canvas because the draw lambda is not composable and cannot access
    // MaterialTheme.
    val circleColor = MaterialTheme.colorScheme.primary
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // drawCircle centers on the canvas by default. The radius and stroke width are in pixels,
        // not dp, so the rings' on-screen size depends on screen density.
        Canvas(modifier = Modifier.size(400.dp)) {
            ripples.forEach { radius ->
                val alpha = 1f - (radius.value / 300f)
                drawCircle(
                    color = circleColor.copy(alpha = alpha),
                    radius = radius.value,
                    style = Stroke(width = 10f) // 波纹边框宽度
                )
            }
        }
    }
}

/**
 * A Scaffold with an empty top bar and empty content, so only the scaffold background is shown.
 */
@Composable
fun RippleScreen() {
    Scaffold(topBar = {}) {}
}

/**
 * Uses the defaults isMono true and connected false. The preview shows one left button with the
 * disconnect text, and clicking is disabled.
 */
@LangPreview
@Composable
fun ButtonsPreview(
    modifier: Modifier = Modifier
) {
    RingButtons(
        leftBackground = MaterialTheme.colorScheme.surfaceVariant,
        onLeft = {},
        leftTextColor = Color.Black,
        leftCircleColor = MaterialTheme.colorScheme.primary,
        leftCircleTextColor = Color.White,
        rightBackground = MaterialTheme.colorScheme.surfaceVariant,
        onRight = {},
        rightTextColor = Color.Black,
        rightCircleColor = MaterialTheme.colorScheme.primary,
        rightCircleTextColor = Color.White
    )
}

/**
 * Previews the map button at the same 72dp full-width size that OptionButton gives it.
 */
@Composable
fun OpenMapButtonPreview(modifier: Modifier = Modifier) {
    OpenMapButton(modifier = Modifier.height(72.dp).fillMaxWidth())
}

/**
 * connected is left at its default of false, so this preview shows the disconnect state with the
 * default screen state.
 */
@LangPreview
@Composable
fun FindHeadphonesScreenPreview(modifier: Modifier = Modifier) {
    FindHeadphonesScreen(
        state = FindHeadphonesScreenState.default,
        onLeft = {},
        onRight = {},
        onBack = {}
    )
}

/**
 * Preview wrapper that renders RippleScreen.
 */
@Composable
fun RippleScreenPre(modifier: Modifier = Modifier) {
    RippleScreen()
}
