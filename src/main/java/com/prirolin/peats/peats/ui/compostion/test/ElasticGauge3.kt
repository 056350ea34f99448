/*
 * Renders an animated ring gauge. The incoming value springs toward its target, and each frame the
 * canvas draws a gray 270° track, a blue arc covering value/100 of it, a shaded copy of that arc,
 * and a white center disk, with the reading as text on top. The background, canvas and text share
 * one Box, so later children paint over earlier ones.
 */
package com.prirolin.peats.peats.ui.compostion.test

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The value is read as a percentage of the track: 0 leaves only the gray arc, and 100 fills all
 * 270°.
 */
@Composable
fun ElasticGauge3(
    value: Float,
    modifier: Modifier = Modifier
) {
    // 弹性动画
    val animatedValue = animateFloatAsState(
        targetValue = value,
        animationSpec = spring(
            dampingRatio = 0.5f,
            stiffness = 200f
        ),
        label = ""
    )

    // The white circle matches the Box, whose size comes from the square canvas.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // 背景纯白
        Box(modifier = Modifier.matchParentSize().background(Color.White, shape = CircleShape))

        Canvas(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)) {
            val strokeWidth = 50.dp.toPx()

            // Half the stroke is inset so the thick stroke stays inside the canvas, and 0.35 is
            // half of the 0.7 ellipse height. For a 400 px square with a 50 px stroke, the ellipse
            // is 350×245 with its top-left at (25, 102.5).
            val topLeft = Offset((strokeWidth / 2),
                (size.height / 2) - ((size.minDimension - strokeWidth) * 0.35f) + (strokeWidth / 2)
            )
            val arcSize1 = Size(size.minDimension - strokeWidth, (size.minDimension - strokeWidth) * .7f)

            // Angles run clockwise from 3 o'clock, so starting at 135° and sweeping 270° leaves
            // the gap at the bottom.
            drawArc(
                color = Color(0xFFEEEEEE),
                startAngle = 135f,
                sweepAngle = 270f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize1,
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round
                )
            )

            val color1 = Color(0xFF2196F3)


            // This arc uses the same geometry as the track, and at value 50 its sweep is 135°.
            drawArc(
                color = color1,
                startAngle = 135f,
                sweepAngle = (animatedValue.value / 100f) * 270f,
                useCenter = false,
                topLeft = Offset((strokeWidth / 2),
                    (size.height / 2) - ((size.minDimension - strokeWidth) * 0.35f) + (strokeWidth / 2)
                ),
                size = Size(size.minDimension - strokeWidth, (size.minDimension - strokeWidth) * .7f),
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round
                ),
                alpha = 0.8f
            )
            val grayColors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.2f))
            // The gradient fades from transparent at the center to 20% black at the canvas edge,
            // which darkens the outer side of the blue stroke.
            val sweepGradient = Brush.radialGradient(
                grayColors,
                center = Offset(size.width / 2, size.height / 2),
                radius = size.minDimension / 2
            )
            drawArc(
                brush = sweepGradient,
                startAngle = 135f,
                sweepAngle = animatedValue.value / 100f * 270f,
                useCenter = false,
                topLeft = Offset((strokeWidth / 2),
                    (size.height / 2) - ((size.minDimension - strokeWidth) * 0.35f) + (strokeWidth / 2)
                ),
                size = Size(size.minDimension - strokeWidth, (size.minDimension - strokeWidth) * .7f),
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round
                ),
                alpha = 1f
            )


            // This disk is painted last on the canvas and covers the middle of the gauge behind
            // the text.
            drawCircle(
                Color.White,
                radius = size.minDimension / 4,
                center = this.center
            )
        }

        // toInt truncates, so 49.9 shows as 49, including during the spring overshoot.
        Text(
            text = "${animatedValue.value.toInt()} dB",
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold
        )
    }

}

/**
 * This previews the gauge at value 50, with full width and 16 dp padding.
 */
@Preview
@Composable
fun PreviewElasticGauge3() {
    ElasticGauge(
        value = 50f, // 初始值
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}
