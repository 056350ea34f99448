/*
 * Draws a gauge whose blue arc fills a 240-degree grey track in proportion to a spring-animated
 * value, with the raw value shown as bold centred "dB" text. The Canvas is sized square from the
 * available width, and both arcs use the same inset box so the fill lies exactly over the track.
 */
package com.prirolin.peats.peats.ui.compostion.test

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ElasticGauge(value: Float, modifier: Modifier = Modifier) {
    // The low-stiffness, low-bounce spring makes the fill settle gradually and overshoot slightly
    // on each new value, while the text reads the unanimated value and changes at once.
    val animatedValue = animateFloatAsState(
        targetValue = value,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioLowBouncy,
            stiffness = Spring.StiffnessLow
        )
    )

    val backgroundColor = Color.LightGray
    val filledColor = Color(0xFF2196F3)
    val textColor = Color.Black

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
    ) {
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)) {
            // Strokes are centred on the arc path, so the arc box is inset by one stroke width on
            // each side and shrunk by two; for example, a 400px square with a 100px stroke gives a
            // 200px box at (100, 100).
            val strokeWidth = 40.dp.toPx()

            // Angles are in degrees clockwise from the 3 o'clock direction: the track runs from
            // 150 through 390 (30), leaving a 120-degree gap at the bottom.
            val startAngle = 150f
            // A value of 50 fills 120 of these 240 degrees.
            val sweepAngle = 240f
            // Fraction of the arc filled, with value taken as 0..100
            val filledAngle = (animatedValue.value / 100) * sweepAngle

            // Draw the background arc
            drawArc(
                color = backgroundColor,
                startAngle = startAngle,
                sweepAngle = sweepAngle,
                useCenter = false,
                topLeft = Offset(strokeWidth, strokeWidth),
                size = Size(size.minDimension - strokeWidth - strokeWidth, size.minDimension - strokeWidth-strokeWidth),
                style = Stroke(width = strokeWidth)
            )

            // Draw the filled arc
            drawArc(
                color = filledColor,
                startAngle = startAngle,
                sweepAngle = filledAngle,
                useCenter = false,
                topLeft = Offset(strokeWidth, strokeWidth),
                size = Size(size.minDimension - strokeWidth - strokeWidth, size.minDimension - strokeWidth - strokeWidth),
                style = Stroke(width = strokeWidth)
            )
        }

        // toInt truncates, so 49.9 is shown as 49dB.
        Text(text = "${value.toInt()}dB",
            color = textColor,
            fontWeight = FontWeight.Bold,
            fontSize = 40.sp,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}


@Composable
fun PreviewElasticGauge() {
    // Renders the gauge half full at full width.
    ElasticGauge(value = 50f, modifier = Modifier.fillMaxWidth())
}
