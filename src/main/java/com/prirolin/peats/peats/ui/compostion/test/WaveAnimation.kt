/*
 * Draws sine curves on a full-size Canvas, shifting each curve's phase with an Animatable that
 * runs from 0 to 2π. Each composable remembers its own Animatable and starts it in a
 * LaunchedEffect. The Canvas reads animatable.value while drawing, so every animation frame
 * redraws the curves at the new phase. WaveAnimation2 repeats its sweep forever, while the other
 * two animations play once and stop.
 */
package com.prirolin.peats.peats.ui.compostion.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.sin

@Composable
fun WaveAnimationSimple() {
    val animatable = remember { Animatable(0f) }

    // The key is constant, so the sweep starts once when the composable enters composition. The
    // easing { it } is linear, so the phase advances evenly.
    LaunchedEffect(true) {
        animatable.animateTo(
            targetValue = 2f * Math.PI.toFloat(),
            animationSpec = TweenSpec(durationMillis = 2000, easing = { it })  // 2秒完成动画
        )
    }

    Canvas(modifier = Modifier.fillMaxSize()) {
        val frequency = 1f  // 波形频率
        val amplitude = 70f  // 波形振幅

        for (x in 0 until size.width.toInt()) {
            // The argument spans 0 to frequency·π across the width, so frequency 1 shows half a
            // period. y swings ±70 around the vertical centre.
            val y = sin(animatable.value + frequency * x.toFloat() * Math.PI / size.width) * amplitude + size.height / 2
            drawCircle(
                color = Color.Black,
                radius = 2f,
                center = Offset(x.toFloat(), y.toFloat()),
                style = Stroke(width = 2f)
            )
        }
    }
}

@Composable
fun WaveAnimation(
    waves: List<Wave>,
    scale: Float
) {
    val animatable = remember { Animatable(0f) }

    LaunchedEffect(true) {
        animatable.animateTo(
            targetValue = 2f * Math.PI.toFloat(),
            animationSpec = TweenSpec(durationMillis = 2000, easing = { it })
        )
    }

    Canvas(modifier = Modifier.fillMaxSize()) {
        waves.forEach { wave ->
            for (x in 0 until size.width.toInt()) {
                // With frequency 4, the argument spans 0 to 4π across the width, which is two full
                // periods.
                val y = sin(wave.frequency * x.toFloat() * Math.PI / size.width + animatable.value) * wave.amplitude + size.height / 2
                // Each x column gets a one-pixel-tall vertical segment whose thickness is scale.
                drawLine(
                    color = Color.Blue,
                    start = Offset(x.toFloat(), y.toFloat()),
                    end = Offset(x.toFloat(), y.toFloat() + 1),
                    strokeWidth = scale
                )
            }
        }
    }
}

@Composable
fun WaveAnimationPreview() {
    val waves = listOf(
        Wave(100f, 1f),
        Wave(50f, 2f),
        Wave(25f, 4f)
    )

    WaveAnimation(waves, 1f)
}

@Composable
fun WaveAnimation2(
    waves: List<Wave>,
    scale: Float
) {
    val animatable = remember { Animatable(0f) }

    LaunchedEffect(Unit) {
        while(true) {
            animatable.animateTo(
                targetValue = 2f * Math.PI.toFloat(),
                animationSpec = tween(4000)
            )
            // Snapping back needs no animation: sin(0) equals sin(2π), so the next sweep continues
            // without a visible jump.
            animatable.snapTo(0f)
        }
    }

    Canvas(modifier = Modifier.fillMaxSize()) {
        waves.forEach { wave ->
            for (x in 0 until size.width.toInt()) {
                // 频率相对于最高频率 16000 归一化
                val normalizedFreq = wave.frequency * x.toFloat() / 16000f
                // The argument works out to frequency·x·2π/(16000·width). At 16000 it spans one
                // full period across the width, and at 1000 it spans a sixteenth of one.
                val y = (sin(animatable.value + normalizedFreq * 2 * Math.PI / size.width) * wave.amplitude + size.height / 2).toFloat()
                drawLine(
                    color = Color.Blue,
                    start = Offset(x.toFloat(), y),
                    end = Offset(x.toFloat(), y + 1),
                    strokeWidth = scale
                )
            }
        }
    }
}

/**
 * TestWaveAnimation builds one wave per entry, giving five curves.
 */
val frequencies = listOf(1000, 2000, 4000, 8000, 16000)

@Composable
fun TestWaveAnimation() {
    val waves = frequencies.map { frequency ->
        Wave((50..60).random().toFloat(), frequency.toFloat())
    }

    WaveAnimation2(waves, 2f)
}
