/*
 * Composables that play bundled Lottie animations from raw resources, each looping forever. Loader
 * plays a loading animation, and LoadingDialog shows it inside a Dialog. ScanningView and
 * ConnectGuideView take a modifier for placement. Each one loads its composition, drives its
 * progress, and passes that progress to LottieAnimation as a lambda.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.prirolin.peats.R

@Preview
@Composable
fun Loader() {
    // The composition is null until the raw resource has been parsed, so nothing plays before
    // then.
    val composition by
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.mmin_loading_eq3))
    val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)

    // Progress is read inside the lambda, so it is read only when LottieAnimation calls it.
    LottieAnimation(composition, { progress })
}

@Composable
fun LoadingDialog() {
    // The empty onDismissRequest means back presses and outside taps do not close the dialog.
    // Callers hide it by removing LoadingDialog from composition.
    androidx.compose.ui.window.Dialog(
        onDismissRequest = {},
        content = {
            Loader()
        })
}


@Composable
fun ScanningView(modifier: Modifier = Modifier) {
    val composition by
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.anim_scaning))
    val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)

    // The modifier is forwarded so callers control the size and position.
    LottieAnimation(composition, { progress }, modifier = modifier)
}

@Composable
fun ConnectGuideView(modifier: Modifier = Modifier) {
    val composition by
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.bluetooth_connect_tips2))
    val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)

    LottieAnimation(composition, { progress }, modifier = modifier)
}
