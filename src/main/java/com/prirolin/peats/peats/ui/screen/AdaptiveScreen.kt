/*
 * Builds the adaptive EQ test screen and registers it as a navigation destination under a fixed
 * route. The route composable reads the playing flag and audio data from the view model and passes
 * them, with a click callback, to a screen that takes no view model. That screen shows either a
 * headphone-wearing prompt or a playback view with a progress bar, frequency and level, and it
 * resizes and relabels its button to match. The progress bar reads progress through a lambda, and
 * the number transitions consult a flag shared on the view model's companion.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import com.prirolin.peats.R
import com.prirolin.peats.peats.ui.compostion.CommonTitleView
import com.prirolin.peats.peats.ui.compostion.PagView
import com.prirolin.peats.peats.ui.theme.blue150
import com.prirolin.peats.peats.ui.theme.blue350
import com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel
import com.prirolin.peats.peats.ui.viewModel.IEqAdaptationTest
import timber.log.Timber

/**
 * The same string is used for both navigating and registering the destination, so the two must
 * stay equal.
 */
const val ADAPTIVE_EQ = "adaptive_eq"

/**
 * With null navOptions, the navigation uses the controller's default options.
 */
fun NavController.navigateAdaptive(navOptions: NavOptions? = null) {
    navigate(ADAPTIVE_EQ, navOptions)
}

fun NavGraphBuilder.adaptiveEqScreen(
    modifier: Modifier,
    navigateAdaptResult: (String) -> Unit,
    popBack: () -> Unit
) {
    // The route takes no arguments, so every visit gets the same view model lookup and callbacks.
    composable(ADAPTIVE_EQ) {
        AdaptiveScreenRoute(modifier, navigateAdaptResult = navigateAdaptResult, popBack = popBack)
    }
}

@Composable
fun AdaptiveScreenRoute(
    modifier: Modifier,
    navigateAdaptResult: (String) -> Unit,
    model: EqAdaptationTestViewModel = hiltViewModel(),
    popBack: () -> Unit
) {
    val context = LocalContext.current
    // The playing flag and audio data are read on each composition and passed down as plain
    // values.
    val playing = model.started.value
    val data = model.getAudioData()
    AdaptiveScreen(
        modifier,
        playing,
        data,
        {
            // The context and the navigation callback go to the view model, so the view model
            // decides when to open the result screen and with what string.
            model.onClick(context, navigateAdaptResult)
        },
        popBack = popBack
    )
}

@Composable
fun AdaptiveScreen(
    modifier: Modifier,
    playing: Boolean,
    audio: IEqAdaptationTest.Companion.AudioData,
    onClick: () -> Unit,
    popBack: () -> Unit
) {
    Column(
        modifier = Modifier.padding(LocalPaddingValues.current),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        CommonTitleView(title = stringResource(id = R.string.string_adaptive_eq_test), onBackClick = popBack)

        Column(
            modifier = Modifier.padding(30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Padding on an otherwise empty Spacer gives it a height equal to the top inset, which
            // adds to the outer column's padding.
            Spacer(modifier = Modifier.padding(top = LocalPaddingValues.current.calculateTopPadding()))
            Spacer(Modifier.height(50.dp))

            TestAnimView(
                Modifier.height(220.dp),
                playing
            )
            // The weights 0.8 and 1 share the leftover height, about 44% above the middle content
            // and 56% below it, so that content sits slightly above center.
            Spacer(modifier = Modifier.weight(0.8f))
            if (playing) {
                PlayInfoAndProgress(
                    audio = audio
                )
            } else {
                PromptInformationI18n()
            }
            Spacer(modifier = Modifier.weight(1f))
            // The button animates between 320×60 dp when idle and 350×120 dp while playing.
            val sizeH by animateDpAsState(
                targetValue = if (playing) 120.dp else 60.dp,
                label = "sizeH"
            )
            val sizeW by animateDpAsState(
                targetValue = if (playing) 350.dp else 320.dp,
                label = "sizeW"
            )
            ElevatedButton(
                onClick, Modifier
                    .size(sizeW, sizeH)
                    .fillMaxWidth(1f)
                    .padding(6.dp)
            ) {
                // The label switches with the playing flag, so the same click handler serves both
                // starting and acting during the test.
                Text(
                    text = stringResource(id = if (playing) R.string.string_click_action else R.string.string_prepar_ok), color = Color(0xFF1D9ADD)
                )
            }
        }
    }
}


@Composable
private fun TestAnimView(
    modifier: Modifier = Modifier,
    playing: Boolean
) {
    // The test animation plays while the test runs; otherwise the headphone animation is shown, in
    // a dark or light file chosen by the system theme.
    if (playing)
        PagView(modifier, "pag/anim_eq_adaptive_test.pag")
    else
        PagView(modifier, if (isSystemInDarkTheme()) "pag/anim_wearing_headphones_dark.pag" else "pag/anim_wearing_headphones.pag")
}


/**
 * This gets its own view model through hiltViewModel() for the progress value, while the frequency
 * and level come from the audio argument.
 */
@Composable
fun PlayInfoAndProgress(
    model: EqAdaptationTestViewModel = hiltViewModel(),
    audio: IEqAdaptationTest.Companion.AudioData,
) {
    Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(10.dp))
        // The remembered lambda, keyed on the model, lets the indicator read progress when it
        // draws, so progress changes do not force this function to recompose.
        val lam = remember(model) { { model.currentPlaybackProgress } }
        val lodel = Modifier
            .height(8.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .graphicsLayer(scaleX = 0.99f)
            // Tints the drawn progress bar with a vertical gradient
            .drawWithCache {
                // The brush is built inside the cache block, so it is recreated only when the
                // cache is invalidated (for example on a size change), not on every frame.
                val brush = Brush.verticalGradient(listOf(blue350, blue150))
                onDrawWithContent {
                    drawContent()
                    // The rectangle is drawn after the content, and with BlendMode.Color it
                    // recolors the bar with the gradient's hue instead of covering it.
                    drawRect(brush = brush, blendMode = BlendMode.Color)
                }
            }
            .clip(RoundedCornerShape(6.dp))

        // Progress comes from the lambda above, not from a snapshot value.
        LinearProgressIndicator(
            progress = lam,
            modifier = lodel,
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.background,
        )
        Text(
            text = "Playing...",
            modifier = Modifier.padding(6.dp),
        )
        Spacer(Modifier.height(10.dp))
        // A change in frequency triggers the animated swap in SoundParameterText.
        SoundParameterText(
            f = audio.frequency,
            s = "Hz",
        )
        Spacer(Modifier.height(10.dp))
        SoundParameterText(
            f = audio.displayDb,
            s = "dB",
        )
    }
}

/**
 * Shows a number with a bold unit, and animates each change of the number vertically.
 */
@Composable
private fun SoundParameterText(
    f: Float,
    s: String,
) {

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        AnimatedContent(
            targetState = f,
            transitionSpec = {
                if (targetState > initialState) {
                    slideInVertically { height -> height } + fadeIn() togetherWith slideOutVertically { height -> -height } + fadeOut()
                } else {
                    Timber.tag("TAG")
                        .i("soundParameterText: changeFreq=%s", EqAdaptationTestViewModel.changeFreq)
                    // For a falling value, the direction depends on the shared flag: when it is
                    // set, a drop such as 1000→500 still slides upward like a rise, and otherwise
                    // it slides downward.
                    if (EqAdaptationTestViewModel.changeFreq) slideInVertically { height -> height } + fadeIn() togetherWith slideOutVertically { height -> -height } + fadeOut()
                    else slideInVertically { height -> -height } + fadeIn() togetherWith slideOutVertically { height -> height } + fadeOut()
                }.using(
                    SizeTransform(clip = false)
                )
            }, label = ""
        ) { targetCount ->
            Text(text = targetCount.toString())
        }
        // The leading space separates the unit from the animated number.
        Text(text = " $s", fontWeight = FontWeight.Bold)
    }
}

@Composable
fun PromptInformationI18n() {
    Column(modifier = Modifier, horizontalAlignment = Alignment.Start) {

        // The part of the tip between "[" and "]" is shown in bold
        val text = buildAnnotatedString {
            val string = stringResource(id = R.string.string_adaptation_option_tips)
            withStyle(SpanStyle(fontSize = 14.sp)) {
                // The tip text must contain "[" before "]", or substring throws. For example, "Put
                // on [headphones] now" gives s=7 and e=18, and splits into "Put on ", a bold
                // "headphones" and " now".
                val s: Int = string.indexOf("[")
                val e: Int = string.indexOf("]")
                val subString = string.substring(s + 1, e)
                val string1 = string.substring(0, s)
                append(string1)
                // Only the bracketed part is set at 15 sp bold; the brackets themselves are
                // dropped.
                withStyle(SpanStyle(fontSize = 15.sp, fontWeight = FontWeight.Bold)) {
                    append(subString)
                }
                val string2 = string.substring(e + 1)
                append(string2)
            }
        }



        // The title is drawn above the styled tip.
        Text(
            stringResource(R.string.string_adaptation_tips_title),
            modifier = Modifier.padding(vertical = 4.dp),
            fontSize = 18.sp,
        )
        Text(text = text)
    }
}
