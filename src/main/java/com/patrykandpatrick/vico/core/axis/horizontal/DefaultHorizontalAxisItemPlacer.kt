/*
 * Decides where a horizontal chart axis puts its labels, its tick and guideline positions, and how
 * far the axis line is inset at each end. Labels fall every `spacing` x-steps, counted from `minX`
 * and shifted by `offset` steps. Tick and line values fall on every x-step, but only in the
 * segmented layout. Both lists are built the same way: the first position at or after the visible
 * start is found, the loop begins a few intervals before it, and it stops a little past the
 * visible end. Measured labels are only the minimum, midpoint and maximum x. The insets are half
 * or all of the tick thickness; in the full-width layout the unscalable padding is taken off that
 * amount.
 */
package com.patrykandpatrick.vico.core.axis.horizontal

import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.chart.dimensions.HorizontalDimensions
import com.patrykandpatrick.vico.core.chart.draw.ChartDrawContext
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import com.patrykandpatrick.vico.core.context.MeasureContext
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

/**
 * `spacing` is the label interval in x-steps, `offset` shifts the label grid by that many steps
 * from `minX`, and `shiftExtremeTicks` doubles the end insets.
 */
public class DefaultHorizontalAxisItemPlacer(
    private val spacing: Int,
    private val offset: Int,
    private val shiftExtremeTicks: Boolean,
) : AxisItemPlacer.Horizontal {

    /**
     * Passes straight through to the interface's default implementation.
     */
    @Deprecated("This is no longer used.")
    override fun getMeasuredLabelClearance(
        context: MeasureContext,
        dimensions: HorizontalDimensions,
        range: ClosedFloatingPointRange<Float>,
    ): Float = super.getMeasuredLabelClearance(context, dimensions, range)

    override fun getShiftExtremeTicks(context: ChartDrawContext): Boolean = shiftExtremeTicks

    /**
     * Returning false here and in the next method means neither end label gets extra padding.
     */
    override fun getAddFirstLabelPadding(context: MeasureContext): Boolean = false

    override fun getAddLastLabelPadding(context: MeasureContext): Boolean = false

    override fun getLabelValues(
        context: ChartDrawContext,
        visibleXRange: ClosedFloatingPointRange<Float>,
        fullXRange: ClosedFloatingPointRange<Float>,
    ): List<Float> {
        val chartValues = context.chartValuesProvider.getChartValues()
        // Counts the whole x-steps from `minX` to the visible start, takes off `offset`, and
        // reduces the result modulo `spacing`. Example: minX 0, xStep 1, visible start 8, offset
        // 1, spacing 3 gives (8 − 1) % 3 = 1.
        val firstDrawnXFraction =
            ((visibleXRange.start - chartValues.minX) / chartValues.xStep - offset) % spacing
        // Rounds the visible start up to the next label slot. Continuing the example, 8 + (3 − 1)
        // % 3 = 10, and (10 − 1) is divisible by 3. A fraction of 0 leaves the start unchanged.
        val firstDrawnX =
            visibleXRange.start + ((spacing - firstDrawnXFraction) % spacing * chartValues.xStep)
        return mutableListOf<Float>().apply {
            // Starts two label intervals before the first visible slot, so labels that are partly
            // off-screen on the left are still produced.
            var i = -LABEL_OVERFLOW_SIZE
            var reachedEnd = false
            while (true) {
                val x = firstDrawnX + i * spacing * chartValues.xStep
                // Snaps x to the nearest whole multiple of xStep counted from minX, absorbing float
                // error from the repeated multiplication.
                val roundX = chartValues.minX +
                    ((x - chartValues.minX) / chartValues.xStep).roundToInt() * chartValues.xStep
                when {
                    // Skips values below `minX` and the value equal to the start of the full
                    // range, so no label is drawn there.
                    roundX < chartValues.minX || roundX == fullXRange.start -> {}
                    // The loop ends once values pass `maxX` or land on the end of the full range,
                    // which then gets no label.
                    roundX > chartValues.maxX || roundX == fullXRange.endInclusive -> break
                    else -> {
                        add(roundX)
                        // A value past the visible end is still added. The first such value sets
                        // the flag, and the second is added before the loop breaks, so up to two
                        // labels beyond the right edge are returned.
                        if (roundX > visibleXRange.endInclusive) {
                            if (reachedEnd) {
                                break
                            } else {
                                reachedEnd = true
                            }
                        }
                    }
                }
                i++
            }
        }
    }

    /**
     * These values are used only for measuring, and they ignore both the dimensions and
     * `fullXRange`. Example: minX 0 and maxX 10 give 0, 5 and 10.
     */
    override fun getMeasuredLabelValues(
        context: MeasureContext,
        horizontalDimensions: HorizontalDimensions,
        fullXRange: ClosedFloatingPointRange<Float>,
    ): List<Float> =
        context.chartValuesProvider.getChartValues().run {
            listOf(
                minX,
                (minX + maxX) / 2,
                maxX
            )
        }

    /**
     * Returns null for the full-width layout. For the segmented layout it returns every x-step
     * boundary counted from the full range's start.
     */
    override fun getLineValues(
        context: ChartDrawContext,
        visibleXRange: ClosedFloatingPointRange<Float>,
        fullXRange: ClosedFloatingPointRange<Float>,
    ): List<Float>? {
        val chartValues = context.chartValuesProvider.getChartValues()
        return when (val horizontalLayout = context.horizontalLayout) {
            is HorizontalLayout.Segmented -> {
                chartValues.run {
                    // The visible start is rounded up to the next step boundary. Example: full
                    // start 0, xStep 2, visible start 5 gives a fraction of 1, so firstX = 5 + 1 =
                    // 6.
                    val firstXFraction = (visibleXRange.start - fullXRange.start) % xStep
                    val firstX = visibleXRange.start + (xStep - firstXFraction) % xStep
                    mutableListOf<Float>().apply {
                        // Starts one step before the first visible boundary.
                        var i = -TICK_OVERFLOW_SIZE
                        while (true) {
                            val x = firstX + i * xStep
                            if (x < fullXRange.start) {
                                // Continue.
                            } else if (x > fullXRange.endInclusive) {
                                break
                            } else {
                                add(x)
                                // Unlike the label loop, this one stops right after adding the
                                // first value past the visible end.
                                if (x > visibleXRange.endInclusive) {
                                    break
                                }
                            }
                            i++
                        }
                    }
                }
            }

            is HorizontalLayout.FullWidth -> {
                null
            }
        }
    }

    /**
     * Shifted ticks use the full thickness, others use half. Example: a thickness of 2 without
     * shifting gives 1. In the full-width layout an unscalable start padding of 4 would bring that
     * down to 0, because of the floor.
     */
    override fun getStartHorizontalAxisInset(
        context: MeasureContext,
        horizontalDimensions: HorizontalDimensions,
        tickThickness: Float,
    ): Float {
        var inset = if (!shiftExtremeTicks) tickThickness / 2 else tickThickness
        val horizontalLayout = context.horizontalLayout
        inset = when(horizontalLayout) {
            is HorizontalLayout.Segmented -> {
                inset
            }
            is HorizontalLayout.FullWidth -> {
                (inset - horizontalDimensions.unscalableStartPadding).coerceAtLeast(0f)
            }
        }
        return inset
    }

    /**
     * Works the same way as the start inset, but uses the unscalable end padding.
     */
    override fun getEndHorizontalAxisInset(
        context: MeasureContext,
        horizontalDimensions: HorizontalDimensions,
        tickThickness: Float,
    ): Float {
        var inset = if (!shiftExtremeTicks) tickThickness / 2f else tickThickness
        val horizontalLayout = context.horizontalLayout
        inset = when(horizontalLayout) {
            is HorizontalLayout.Segmented -> {
                inset
            }
            is HorizontalLayout.FullWidth -> {
                (inset - horizontalDimensions.unscalableEndPadding).coerceAtLeast(0f)
            }
        }
        return inset
    }

    private companion object {
        /**
         * These are the number of intervals the label loop and the line loop step back before the
         * first visible position.
         */
        const val LABEL_OVERFLOW_SIZE = 2
        const val TICK_OVERFLOW_SIZE = 1
    }
}
