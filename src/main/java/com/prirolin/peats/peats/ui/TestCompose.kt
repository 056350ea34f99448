/*
 * Draws a fixed smooth curve on a canvas and lays out an equalizer screen with a chart area above
 * a scrollable list of gain sliders. EqAdjusterPage reads the settings list from EqViewModel into
 * remembered state and passes it down to both halves. Each slider move is sent to
 * eqViewModel.updateGain with the setting's frequency label and the new gain.
 */
package com.prirolin.peats.peats.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun BezierLineChart() {
    Canvas(modifier = Modifier
        .fillMaxWidth()
        .height(200.dp)) {
        val width = size.width
        val height = size.height
        // Points are in pixels with y growing downward, so y = height is the bottom edge; for
        // width 400 the x values are 0, 100, 200, 300 and 400.
        val points = listOf(
            Offset(0f, height),
            Offset(width * 0.25F, height * 0.7f),
            Offset(width * 0.5f, height * 0.3f),
            Offset(width * 0.75f, height * 0.8f),
            Offset(width, height * 0.5f),
        )
        val path = Path().apply {
            moveTo(points.first().x, points.first().y)
            // The loop starts at 1 because moveTo already placed the first point, so five points
            // give four cubic segments.
            for (i in 1 until points.size) {
                val current = points[i]
                val prev = points[i - 1]
                val next = points.getOrNull(i + 1)

                // Both control points sit at the horizontal midpoint, at the previous and current
                // heights, so each segment leaves and enters flat; for prev (0, 200) and current
                // (100, 140) they are (50, 200) and (50, 140).
                val controlPoint1 = Offset((prev.x + current.x) / 2, prev.y)
                val controlPoint2 =
                    if (next != null) Offset((prev.x + current.x) / 2, current.y) else current

                cubicTo(
                    controlPoint1.x, controlPoint1.y,
                    controlPoint2.x, controlPoint2.y,
                    current.x, current.y
                )
            }
        }
        drawPath(
            path = path, color = Color.Red, style = Stroke(4f)
        )
    }
}

// 主函数，展示均衡器页面
@Composable
fun EqAdjusterPage(eqViewModel: EqViewModel) {
    // remember keeps the first list read across recompositions.
    val eqSettings = remember { mutableStateOf(eqViewModel.eqSettings) }

    // Both children take weight 1f, so they split the height equally.
    Column(modifier = Modifier.fillMaxSize()) {
        // 上半部分：折线图
        EqLineChart(eqSettings = eqSettings.value, modifier = Modifier.weight(1f))

        // 下半部分：各个均衡参数的Slider调节条
        EqSliders(
            eqSettings = eqSettings.value,
            onGainChanged = { frequency, newGain ->
                eqViewModel.updateGain(frequency, newGain)
            },
            modifier = Modifier.weight(1f)
        )
    }
}

// 折线图
@Composable
fun EqLineChart(eqSettings: List<EqSetting>, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        Text(text = "折线图位置", style = MaterialTheme.typography.titleMedium)
    }
}

// 调节每个均衡参数的Slider调节条
@Composable
fun EqSliders(
    eqSettings: List<EqSetting>, onGainChanged: (String, Float) -> Unit, modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.verticalScroll(rememberScrollState())
    ) {
        eqSettings.forEach { setting ->
            Text(text = setting.frequency)
            // Gain runs from -6 to 6, and steps = 0 gives a continuous slider.
            Slider(
                value = setting.gain,
                onValueChange = { onGainChanged(setting.frequency, it) },
                valueRange = -6f..6f,
                modifier = Modifier.padding(horizontal = 16.dp),
                steps = 0,
            )
        }
    }
}

@Composable
@Preview
fun PreviewP() {
    // The preview builds its own EqViewModel.
    EqAdjusterPage(EqViewModel())
}
