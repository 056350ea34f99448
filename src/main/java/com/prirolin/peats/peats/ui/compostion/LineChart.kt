/*
 * Draws an equalizer curve with the Vico chart library: a list of CustomizeEqChartEntry points
 * becomes a line chart with a fixed −6 to 6 dB vertical axis, followed by a row of frequency
 * labels. CustomLineChart hands the list to a ChartEntryModelProducer and stacks the chart and the
 * label row in a Column. The frequency labels are plain Compose Text, not a chart axis. A
 * standalone formatter produces the same frequency text for a bottom-axis position by looking up
 * the entry at that x index. The preview builds entries from CustomizeEqState.customEqs and
 * numbers them by list position.
 */
package com.prirolin.peats.peats.ui.compostion

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.patrykandpatrick.vico.compose.axis.axisGuidelineComponent
import com.patrykandpatrick.vico.compose.axis.axisLabelComponent
import com.patrykandpatrick.vico.compose.axis.axisLineComponent
import com.patrykandpatrick.vico.compose.axis.axisTickComponent
import com.patrykandpatrick.vico.compose.axis.vertical.rememberStartAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollSpec
import com.patrykandpatrick.vico.compose.style.currentChartStyle
import com.patrykandpatrick.vico.core.axis.Axis
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.axis.vertical.VerticalAxis
import com.patrykandpatrick.vico.core.chart.values.AxisValuesOverrider
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import com.prirolin.peats.peats.data.model.EqPoint
import com.prirolin.peats.peats.mvi.CustomizeEqState
import kotlin.math.roundToInt

/**
 * Bottom-axis formatter that reads the entry at index x of the first series. It yields an empty
 * label when the model has no series, when x is past the end, or when the entry is not a
 * CustomizeEqChartEntry.
 */
val axisValueFormatter =
    AxisValueFormatter<AxisPosition.Horizontal.Bottom> { x, chartValues ->
        if (chartValues.chartEntryModel.entries.isEmpty()) {
            ""
        } else {
            (chartValues.chartEntryModel.entries.first()
                .getOrNull(x.toInt()) as? CustomizeEqChartEntry)?.let {
                // Frequencies below 1000 print as is; larger ones are divided by 1000 and rounded
                // to a whole number, so 1500 gives "2k" and 16000 gives "16k".
                if (it.freq < 1000) {
                    it.freq.toString()
                } else {
                    (it.freq.toDouble() / 1000).roundToInt().toString() + "k"
                }
            } ?: ""
        }
    }

@Composable
fun CustomLineChart(
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
    eqChartEntryList: List<CustomizeEqChartEntry>,
) {
    // The producer is created from the given list in the composable body, so the chart shows
    // whatever list this call receives.
    val chartEntryModelProducer = ChartEntryModelProducer(eqChartEntryList)
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The axis ranges are fixed rather than taken from the data. X spans 0.5 to size − 2, so
        // with 10 entries it runs from 0.5 to 8. Y is pinned to −6..6 dB, so gains outside that
        // band fall outside the plotted range.
        Chart(
            chart = lineChart(axisValuesOverrider = AxisValuesOverrider.fixed(
                minX = 0.5f,
                maxX = eqChartEntryList.size - 2f,
                minY = -6f,
                maxY = 6f
            )),
            chartModelProducer = chartEntryModelProducer,
            modifier = Modifier.weight(1f),
            startAxis = rememberStartAxis(
                label = axisLabelComponent(
                    color = currentChartStyle.axis.axisLabelColor,
                    textSize = currentChartStyle.axis.axisLabelTextSize,
                    background = currentChartStyle.axis.axisLabelBackground,
                    ellipsize = TextUtils.TruncateAt.END,
                    lineCount = 1,
                    horizontalPadding = currentChartStyle.axis.axisLabelHorizontalPadding,
                    verticalPadding = currentChartStyle.axis.axisLabelVerticalPadding,
                    verticalMargin = currentChartStyle.axis.axisLabelVerticalMargin,
                    horizontalMargin = currentChartStyle.axis.axisLabelHorizontalMargin,
                    textAlignment = currentChartStyle.axis.axisLabelTextAlignment,
                ),
                axis = axisLineComponent(
                    thickness = currentChartStyle.axis.axisLineWidth,
                ),
                tick = axisTickComponent(
                    thickness = 1.dp,
                    strokeWidth = 1.dp,
                    strokeColor = Color.Red,
                ),
                guideline = axisGuidelineComponent(
                    color = currentChartStyle.axis.axisGuidelineColor,
                    thickness = 1.dp,
                    strokeWidth = 0.dp,
                    strokeColor = Color.Red,
                ),
                tickLength = 0.dp,
                sizeConstraint = Axis.SizeConstraint.Auto(8f),
                horizontalLabelPosition = VerticalAxis.HorizontalLabelPosition.Outside,
                verticalLabelPosition = VerticalAxis.VerticalLabelPosition.Center,
                itemPlacer = AxisItemPlacer.Vertical.default(7, false),
                labelRotationDegrees = 0f,
                titleComponent = null,
                title = "dB"
            ),
            chartScrollSpec = rememberChartScrollSpec(isScrollEnabled = false),
            isZoomEnabled = false
        )
        // Frequency labels sit under the chart as ordinary Text, one per entry, instead of a Vico
        // bottom axis.
        Row(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This fixed 15 dp lead-in shifts every label to the right before the equal-width
            // cells begin.
            Spacer(modifier = Modifier.width(15.dp))
            // show x axis row
            eqChartEntryList.forEach {
                // Each label has weight 1f, so every entry gets an equal share of the remaining
                // width. The text uses the same below-1000 / "k" rule as axisValueFormatter,
                // because dividing by 100 and then by 10 equals dividing by 1000.
                Text(
                    if (it.freq < 1000) {
                        it.freq.toString()
                    } else {
                        (it.freq.toDouble() / 100 / 10).roundToInt().toString() + "k"
                    },
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1f),
                    textAlign = TextAlign.Center,
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
    // This spacer sits outside the Column, so it is emitted in the caller's layout after the chart
    // block rather than inside it.
    Spacer(
        modifier = Modifier.height(6.dp)
    )
}

// CustomChart with vico
@Preview
@Composable
fun CustomLineChartPreview() {
    // CustomizeEqState.customEqs is cast to Iterable<EqPoint>. Each point keeps its freq, takes
    // its list position as index, and has its gain converted to Float.
    CustomLineChart(
        eqChartEntryList = (CustomizeEqState.customEqs as Iterable<EqPoint>).mapIndexed { index, it ->
            CustomizeEqChartEntry(
                freq = it.freq,
                index = index,
                gainValue = it.gain.toFloat()
            )
        }
    )
}
