/*
 * Shows an earbud fit check as a Compose navigation destination, moving through the steps held in
 * FitInspectionTestScreenState. The route entry collects the view model's state in a
 * lifecycle-aware way and hands it to a stateless screen. Along with the state it passes the view
 * model's step-advancing methods and the navigation callbacks the caller supplies. The screen
 * picks a content block by state.step: a guide with a continue button, a detection view shared by
 * the ready and detecting steps, or a result view with text and colour for each ear. A loading
 * indicator is added whenever state.loading is true.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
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
import com.prirolin.peats.R
import com.prirolin.peats.peats.mvi.FitInspectionTestScreenState
import com.prirolin.peats.peats.ui.compostion.CommonButton
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.DefaultImage
import com.prirolin.peats.peats.ui.compostion.Loading
import com.prirolin.peats.peats.ui.viewModel.EarbudFitViewModel

/**
 * The navigate call and the composable registration must both use this same string, or navigation
 * finds no destination.
 */
const val FIT_INSPECTION_TEST_ROUTE = "fit_inspection_test_route"

/**
 * A null navOption navigates with the default back stack and animation behaviour.
 */
fun NavController.navigateFitInspectionTest(navOption: NavOptions? = null) {
    navigate(FIT_INSPECTION_TEST_ROUTE, navOption)
}

/**
 * The modifier and callbacks are captured when the graph is built and reused each time this
 * destination is composed.
 */
fun NavGraphBuilder.fitInspectionTestScreen(
    modifier: Modifier,
    reTest: () -> Unit = {},
    navigateHome: () -> Unit = {},
    popBack: () -> Unit
) {
    composable(route = FIT_INSPECTION_TEST_ROUTE) {
        FitInspectionTestScreenRoute(
            modifier = modifier,
            reTest = reTest,
            navigateHome = navigateHome,
            popBack = popBack
        )
    }
}

/**
 * hiltViewModel() inside a navigation composable is scoped to the back stack entry, so the view
 * model lives as long as this destination stays on the stack.
 */
@Composable
fun FitInspectionTestScreenRoute(
    modifier: Modifier = Modifier,
    reTest: () -> Unit = {},
    navigateHome: () -> Unit = {},
    model: EarbudFitViewModel = hiltViewModel(),
    popBack: () -> Unit
) {
    // The default value is shown until the flow emits, and collection pauses while the lifecycle
    // is below STARTED.
    val state by model.state.collectAsStateWithLifecycle(FitInspectionTestScreenState.default)
    FitInspectionTestScreen(
        modifier = modifier,
        state = state,
        onContinue = model::nextToReadyToStart,
        nextToTesting = model::nextToTesting,
        reTest = reTest,
        clickComplete = navigateHome,
        popBack = popBack
    )
}

/**
 * Stateless: every input has a default, so the screen can be rendered with no view model, as the
 * preview function does.
 */
@Composable
fun FitInspectionTestScreen(
    modifier: Modifier = Modifier,
    state: FitInspectionTestScreenState = FitInspectionTestScreenState.default,
    onContinue: () -> Unit = {},
    nextToTesting: () -> Unit = {},
    onCancel: () -> Unit = {},
    reTest: () -> Unit = {},
    clickComplete: () -> Unit = {},
    popBack: () -> Unit = {}
) {
    Column(modifier = modifier) {
        CommonTitleView(title = stringResource(id = R.string.string_fit_inspection_test_title),
            onBackClick = popBack
        )
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Inside this column the weights 4.5 and 0.6 share out the free height, so the content
            // gets 4.5/5.1, about 88%, and the trailing spacer gets the rest.
            val contentModifier = Modifier.weight(4.5f)
            // READY_TO_START and UNDER_DETECTION share one composable, which changes its button
            // label, style and action by step.
            when (state.step) {
                FitInspectionTestScreenState.StepEnum.SHOW_GUIDE -> Guide(
                    contentModifier,
                    onContinue
                )
                FitInspectionTestScreenState.StepEnum.READY_TO_START,
                FitInspectionTestScreenState.StepEnum.UNDER_DETECTION -> UnderDetection(
                    contentModifier,
                    state,
                    nextToTesting,
                    onCancel
                )
                FitInspectionTestScreenState.StepEnum.TEST_RESULT -> TestResults(
                    contentModifier,
                    state,
                    reTest,
                    clickComplete
                )
            }
            Spacer(Modifier.weight(0.6f))
        }
    }

    // Emitted after the column as a sibling, so in a stacking parent the loading indicator draws
    // over the screen.
    if (state.loading) {
        Loading(stringResource(id = R.string.string_loading_str), R.string.string_null_string)
    }
}

/**
 * The weighted modifier is passed on to GuideContent, which is the only weighted child of this
 * column, so it takes all height left after the button is measured and pushes the button to the
 * bottom.
 */
@Composable
private fun Guide(modifier: Modifier = Modifier, onContinue: () -> Unit) {
    Column(modifier = modifier) {
        GuideContent(modifier)
        CommonButton(
            modifier = Modifier,
            onClick = onContinue,
            text = stringResource(id = R.string.string_continue)
        )
    }
}

@Composable
fun UnderDetectionContent(modifier: Modifier, state: FitInspectionTestScreenState) {
    // Both badges stay gray through the guide, ready and detection steps, and take the per-ear
    // result colours only at TEST_RESULT.
    val leftTestColor =
        if (state.step == FitInspectionTestScreenState.StepEnum.TEST_RESULT) state.leftResultColor else Color.Gray
    val rightTestColor =
        if (state.step == FitInspectionTestScreenState.StepEnum.TEST_RESULT) state.rightResultColor else Color.Gray

    // fillMaxSize is chained onto the caller's weighted modifier, so in UnderDetection and
    // TestResults this block fills whatever height the buttons and texts below leave free.
    Column(modifier = modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(40.dp))
        Text(
            text = stringResource(R.string.string_fit_inspection_test_tips_start),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.W300
        )
        Spacer(modifier = Modifier.height(50.dp))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The two images are stacked in one Box and shifted 20dp left and right, so their
            // origins sit 40dp apart and the images overlap.
            Box(contentAlignment = Alignment.TopStart) {
                DefaultImage(modifier = Modifier.offset(x = (-20).dp), uri = state.lImageUri)
                DefaultImage(modifier = Modifier.offset(x = 20.dp), uri = state.rImageUri)
            }

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(leftTestColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "L", color = Color.White)
                }

                // The 100dp gap sets the horizontal distance between the badges. The R badge's
                // -60dp offset only moves where it is drawn, not the row's measured height.
                Spacer(Modifier.width(100.dp))

                Box(
                    modifier = Modifier
                        .offset(y = (-60).dp)
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(rightTestColor),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "R", color = Color.White)
                }
            }
        }
    }
}

@Composable
fun UnderDetection(
    modifier: Modifier,
    state: FitInspectionTestScreenState,
    nextToTesting: () -> Unit,
    onCancel: () -> Unit = {}
) {
    Column(modifier = modifier) {
        UnderDetectionContent(modifier, state)

        // In READY_TO_START the button shows the start text, is outlined and calls nextToTesting.
        // In UNDER_DETECTION it shows the detecting text, is filled and calls onCancel.
        val isUnderDetection = state.step == FitInspectionTestScreenState.StepEnum.UNDER_DETECTION
        val content = if (isUnderDetection) {
            stringResource(R.string.string_under_detection)
        } else {
            stringResource(R.string.string_start)
        }

        // onClick reads isUnderDetection as captured in this composition, so the action always
        // matches the label currently shown.
        CommonButton(
            modifier = Modifier,
            onClick = { if (isUnderDetection) onCancel() else nextToTesting() },
            isOutline = !isUnderDetection,
            text = content
        )
    }
}

@Composable
fun TestResults(
    modifier: Modifier,
    state: FitInspectionTestScreenState,
    reTest: () -> Unit,
    clickComplete: () -> Unit
) {
    Column(modifier = modifier) {
        UnderDetectionContent(modifier, state)

        Text(text = stringResource(R.string.string_check_result))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // leftResultInfo and rightResultInfo are string resource ids. With weight 1 each, the
            // two texts split the width left after the 20dp spacer evenly.
            Text(
                text = stringResource(state.leftResultInfo), modifier = Modifier.weight(1f),
                color = state.leftResultColor, textAlign = TextAlign.Center
            )
            Spacer(Modifier.width(20.dp))
            Text(
                text = stringResource(state.rightResultInfo), modifier = Modifier.weight(
                    1f
                ), color = state.rightResultColor, textAlign = TextAlign.Center
            )
        }

        // The fixed 96dp height gives the buttons a band of set size. Equal weights make complete
        // and re-test the same width on either side of the 20dp spacer.
        Row(
            modifier = Modifier.height(96.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            ElevatedButton(
                onClick = clickComplete,
                content = {
                    Text(text = stringResource(R.string.string_complete1))
                },
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(20.dp))
            Button(onClick = reTest, content = {
                Text(text = stringResource(R.string.string_re_test))
            }, modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun GuideContent(modifier: Modifier) {
    Column(modifier = modifier) {
        // The three spacer weights 1, 1 and 2.5 split the spare height. With 450dp spare, that is
        // 100dp above the paragraphs, 100dp above the tips and 250dp below them.
        Spacer(Modifier.weight(1f))
        TipsParagraph(
            modifier = Modifier.padding(16.dp),
            icon = Icons.AutoMirrored.Filled.VolumeUp,
            title = stringResource(R.string.string_audio_effects),
            content = stringResource(R.string.string_audio_effects_tips)
        )
        TipsParagraph(
            modifier = Modifier.padding(16.dp),
            icon = Icons.Default.Headset,
            title = stringResource(R.string.string_anc_effect),
            content = stringResource(R.string.string_anc_effect_tips)
        )
        Spacer(Modifier.weight(1f))
        TipsBottom(Modifier.padding(horizontal = 16.dp))
        Spacer(Modifier.weight(2.5f))
    }
}

@Composable
fun TipsBottom(modifier: Modifier = Modifier) {
    // The three tips are separated by 10dp gaps, with a 12dp gap under the bold heading.
    Column(modifier = modifier) {
        Text(
            text = stringResource(R.string.string_tips),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(12.dp))
        TipsItem(stringResource(R.string.string_check_fit_tips_close_other_music))
        Spacer(modifier = Modifier.height(10.dp))
        TipsItem(stringResource(R.string.string_double_wear))
        Spacer(modifier = Modifier.height(10.dp))
        TipsItem(stringResource(R.string.string_fit_tips3))

    }
}

@Composable
private fun TipsItem(text: String = "") {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A 10dp black circle used as the bullet. Clipping before sizing still yields a circle,
        // because the clip shape is laid out at the final size.
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(10.dp)
                .background(Color.Black)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = text, style = MaterialTheme.typography.titleSmall)
    }
}

@Composable
fun TipsParagraph(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    title: String,
    content: String
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services treat the icon as decorative. The
        // 2dp padding inside the 48dp size leaves 44dp for the drawn vector.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .padding(2.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        // Title and body are stacked beside the icon, and the row centres the icon vertically
        // against the two lines.
        Column {
            Text(
                text = title, style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = content, style = MaterialTheme.typography.titleSmall)
        }
    }
}

/**
 * Renders the screen with the default state and no-op callbacks, which is the path the
 * all-defaults signature of FitInspectionTestScreen supports.
 */
@Composable
fun FitInspectionTestScreenPreview() {
    FitInspectionTestScreen()
}
