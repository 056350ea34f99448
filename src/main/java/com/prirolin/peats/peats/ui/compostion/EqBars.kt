/*
 * Draws a row of vertical equalizer sliders, one per gain, and reports a gain back by its index
 * when a drag ends. EqBars turns the EqPoint list into a FloatArray of gains and passes it to
 * VerticalSlider. VerticalSlider builds one horizontal Slider per value inside a Column, then
 * rotates the whole Column so the sliders stand upright side by side. Each thumb is drawn fully
 * transparent, so the level shows only through a custom track whose filled part grows with the
 * gain.
 */
package com.prirolin.peats.peats.ui.compostion

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import com.prirolin.peats.peats.data.model.EqPoint

/**
 * Converts each EqPoint gain to Float in list order, so the index that VerticalSlider passes to
 * changePoint is that point's position in eqPoints.
 */
@Composable
fun EqBars(
    modifier: Modifier = Modifier,
    eqPoints: List<EqPoint>,
    changePoint: (index: Int, gain: Float) -> Unit
) {
    val eqArray = eqPoints.map { it.gain.toFloat() }.toFloatArray()
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        VerticalSlider(
            modifier = Modifier
            ,
            gainArray = eqArray,
            changePoint = changePoint
        )
    }
}

/**
 * Lays out one slider per gainArray entry. After the rotation the first entry sits at the left
 * edge, and each slider has its -6 end at the bottom and its +6 end at the top.
 */
@Composable
fun VerticalSlider(
    modifier: Modifier = Modifier,
    gainArray: FloatArray,
    changePoint: (index: Int, gain: Float) -> Unit
) {
    // Read here because the Canvas draw lambda in the track below is not composable and cannot
    // read MaterialTheme itself.
    val primary = MaterialTheme.colorScheme.primary
    Column(
        modifier =
        modifier.graphicsLayer {
            // The rotation applies to the node produced by the layout step below, turning it about
            // the top-left corner set on the next line.
            rotationZ = 270f
            transformOrigin = TransformOrigin(0f, 0f)
        }.layout { measurable, constraints ->
            val placeable = measurable.measure(
                Constraints(
                    minWidth = constraints.minHeight,
                    maxWidth = constraints.maxHeight,
                    minHeight = constraints.minWidth,
                    maxHeight = constraints.maxWidth,
                ),
            )
            // The content is measured with width and height constraints swapped, so it is as wide
            // as this node is tall; reporting the swapped size makes the rotated result fill
            // exactly the parent's box.
            layout(placeable.height, placeable.width) {
                // Placing at minus the width and then rotating maps a content point (x, y) to (y,
                // width - x). For 300px-wide content, x = 0 lands at y = 300 (the bottom) and x =
                // 300 lands at y = 0 (the top).
                placeable.place(-placeable.width, 0)
            }
        }.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each slider keeps its own gain value, starting from its gainArray entry. onValueChangeFinished
        // sends it with that slider's index. Each slider still shows the value from gainArray, so a drag only stays
        // visible once the caller passes updated eqPoints.
        // Eleven steps over -6..6 give 13 stops, one per whole gain unit.
        gainArray.forEachIndexed { index, floatArray ->
            val stateGain = remember(floatArray) { mutableFloatStateOf(floatArray) }
            Slider(
                value = floatArray,
                onValueChange = {
                    stateGain.floatValue = it
                },
                modifier = Modifier.weight(1f),
                onValueChangeFinished = {
                    changePoint(index,stateGain.floatValue)
                },
                colors = SliderDefaults.colors(
                    activeTickColor = Color.Transparent,
                    inactiveTickColor = Color.Transparent
                ),
                steps = 11,
                valueRange = -6f..6f,
                thumb = {
                    SliderDefaults.Thumb(
                        interactionSource = remember { MutableInteractionSource() },
                        modifier = Modifier.rotate(90f),
                        enabled = false,
                        colors = SliderDefaults.colors(
                            thumbColor = Color.Transparent,
                            activeTrackColor = Color.Transparent,
                            activeTickColor = Color.Transparent,
                            inactiveTrackColor = Color.Transparent,
                            inactiveTickColor = Color.Transparent,
                            disabledThumbColor = Color.Transparent,
                            disabledActiveTrackColor = Color.Transparent,
                            disabledActiveTickColor = Color.Transparent,
                            disabledInactiveTrackColor = Color.Transparent,
                            disabledInactiveTickColor = Color.Transparent
                        ),
                    )
                },
                track = {
                    Canvas(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp),
                    ){
                        // The track is 4dp tall, and using that height as the stroke width on a
                        // line through the vertical middle fills the Canvas from top to bottom.
                        val baseHeight = size.height
                        val basePosition = baseHeight / 2f
                        val width = size.width
                        // The grey line spans the whole range and is drawn first, so the primary
                        // line after it paints over it. That primary line ends at width * (value +
                        // 6) / 12, because valueRange.endInclusive is 6. On a 240px track a gain
                        // of 0 fills 120px, a gain of 3 fills 180px and a gain of -6 fills none.
                        drawLine(
                            color = Color.LightGray,
                            start = Offset(x = 0f, y = basePosition),
                            end = Offset(x = width, y = basePosition),
                            strokeWidth = baseHeight,
                            cap = StrokeCap.Round
                        )

                        // shift the gain from -6..6 to 0..12 and scale it to the track width
                        drawLine(
                            color = primary,
                            start = Offset(x = 0f, y = basePosition),
                            end = Offset(x = width * ((it.value + 6)/2) / it.valueRange.endInclusive, y = basePosition),
                            strokeWidth = baseHeight,
                            cap = StrokeCap.Round
                        )
                    }
                }
            )
        }
    }
}

@Composable
fun SliderPreview() {
    // Shows a plain horizontal slider at gain 5 with the same range and steps on a yellow
    // background, without the rotation or the custom thumb and track.
    Slider(
        value = 5f,
        onValueChange = { },
        modifier = Modifier
            .height(10.dp)
            .fillMaxWidth()
            .background(Color.Yellow),
        valueRange = -6f..6f,
        steps = 11
    )
}

@Preview
@Composable
fun EqBarPreview() {
    // Supplies ten sample gains, the same count as the labels in ferqs, including 6, the top of
    // the range.
    VerticalSlider(
        modifier = Modifier,
        gainArray = floatArrayOf(1f, 2f, 3f, 4f, 5f,-2f, 0f, -5f, 3f, 6f),
        changePoint = { index: Int, fl: Float ->  }
    )
}

/**
 * 31, 62, 125, 250, 500, 1k, 2k, 4k, 8k and 16k
 */
val ferqs =
    listOf("31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k")
