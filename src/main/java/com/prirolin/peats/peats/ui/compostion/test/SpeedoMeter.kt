/*
 * Draws a speedometer dial driven by a slider. The screen turns the slider position into a speed
 * from 0 to 55, animates toward it when the button is pressed, and passes the animated value down
 * as an integer on each frame. The dial paints a 275° track arc, a filled arc of 5° per speed
 * unit, a hub, 56 ticks and a needle. They are laid out so that speed k sits at 135° + 5k on both
 * the arcs and the ticks, and the colours switch by speed band.
 */
package com.prirolin.peats.peats.ui.compostion.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun SpeedoMeterScreen() {
    var fraction by remember { mutableFloatStateOf(0f) }
    // Keyed on fraction, so every slider move replaces this with a fresh Animatable at 0, and the
    // dial shows 0 until the button is pressed again.
    val animatable = remember(fraction) { Animatable(0f) }
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Slider(
            value = fraction,
            onValueChange = {
                fraction = it

            }
        )

        // The Slider uses its default range of 0 to 1, so this spans 0 to 55; for example, 0.5
        // gives 27.5, shown as 27 because toInt truncates.
        val currentSpeed = fraction * 55
        Text(currentSpeed.toInt().toString())

        Button(onClick = {
            scope.launch {
                // A new animateTo cancels any running one on the same Animatable, so repeated
                // presses retarget from the current value over 1000 ms.
                animatable.animateTo(
                    currentSpeed,
                    tween(1000, easing = FastOutLinearInEasing)
                )
            }
        }) {
            
        }

        Spacer(modifier = Modifier.height(20.dp))


        // Reading animatable.value here recomposes on every animation frame; truncation means a
        // 27.5 target ends with the needle on 27.
        SpeedoMeter(
            animatable.value.toInt()
        )
    }


}


@Composable
fun SpeedoMeter(
    speed: Int
) {
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
    ) {
        drawIntoCanvas { canvas ->
            val width = size.width
            val height = size.height

            val centerX = width / 2
            val centerY = height / 2
            val center = Offset(centerX, centerY)

            // With the square canvas from aspectRatio(1f), an oval whose top-left is at a quarter
            // of the canvas and whose size is half of it is a circle of radius width/4 centred on
            // the canvas.
            val innerStartPosition = width / 4
            val innerOval = Offset(innerStartPosition, height / 4)

            val colorPrimary: Color
            val colorSecondary: Color
            // Three bands: below 20, 20 to 39, and 40 or more.
            if (speed < 20) {
                colorPrimary = Color(0xFFD32F2F)
                colorSecondary = Color(0xFFFFCDD2)
            } else if (speed < 40) {
                colorPrimary = Color(0xFFF57C00)
                colorSecondary = Color(0xFFFFE0B2)
            } else {
                colorPrimary = Color(0xFF388E3C)
                colorSecondary = Color(0xFFC8E6C9)
            }

            val colorPrimaryPaint = Paint()
            colorPrimaryPaint.color = colorPrimary

            val innerSize = Size(centerX, centerY)
            val innerStyle = Stroke(
                width = 20f,
                cap = StrokeCap.Round
            )

            // Angles run clockwise from 3 o'clock, so the track spans 135° to 410°, which is the
            // same as 50°, leaving a gap at the bottom.
            drawArc(
                color = colorSecondary,
                startAngle = 135f,
                sweepAngle = 275f,
                useCenter = false,
                topLeft = innerOval,
                size = innerSize,
                style = innerStyle
            )
            // At 5° per unit, speed 55 gives 275° and fills the track; speed 27 sweeps 135°.
            drawArc(
                color = colorPrimary,
                startAngle = 135f,
                sweepAngle = speed * 5f,
                useCenter = false,
                topLeft = innerOval,
                size = innerSize,
                style = innerStyle
            )

            // Drawn in order, so each smaller circle covers the centre of the one before.
            drawCircle(
                color = colorPrimary,
                radius = 50f,
                center = center
            )
            drawCircle(
                color = Color.White,
                radius = 25f,
                center = center
            )
            drawCircle(
                color = Color.Black,
                radius = 20f,
                center = center
            )

            // One tick every 5 degrees; every fifth tick is longer and thicker
            var counter = 0
            // There are (230 + 45) / 5 + 1 = 56 ticks, so counter runs from 0 to 55. An unrotated
            // tick lies at the left edge, at 180°, so rotating by i puts tick k at 135° + 5k,
            // matching the arcs.
            for (i in -45..230 step 5) {
                // Reset each pass because the needle branch switches the shared paint to black.
                colorPrimaryPaint.color = colorPrimary

                val lineStart: Float
                if (counter % 5 == 0) {
                    lineStart = 0f
                    colorPrimaryPaint.strokeWidth = 3f
                } else {
                    lineStart = 16f
                    colorPrimaryPaint.strokeWidth = 1f
                }

                // save and restore confine the rotation to this tick and its needle.
                canvas.save()
                canvas.rotate(i.toFloat(), centerX, centerY)

                val start = Offset(lineStart, centerY)
                val end = Offset(80f, centerY)
                canvas.drawLine(start, end, colorPrimaryPaint)

                // Only an exact match draws the needle, so a speed outside 0 to 55 draws none.
                if (counter == speed) {

                    colorPrimaryPaint.color = Color.Black

                    // A thin triangle with a 10-unit base at the centre and its tip at x =
                    // width/4, on the arc's radius. It is drawn in the rotated frame, so it points
                    // at tick k.
                    val cursorPath = Path().apply {
                        moveTo(width / 2, height / 2 - 5)
                        lineTo(width / 2, height / 2 + 5)
                        lineTo(innerStartPosition, height / 2)
                        lineTo(width / 2, height / 2 - 5)
                        close()
                    }

                    canvas.drawPath(cursorPath, colorPrimaryPaint)
                }

                canvas.restore()

                counter++
            }
        }
    }
}
