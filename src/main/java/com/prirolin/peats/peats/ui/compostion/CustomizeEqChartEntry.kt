/*
 * Lets the chart library plot EQ bands evenly spaced by their position, not by their frequency
 * value.
 */
package com.prirolin.peats.peats.ui.compostion

import com.patrykandpatrick.vico.core.entry.ChartEntry

/**
 * One EQ point on the chart: x is its index, y its gain; freq labels the x axis.
 */
class CustomizeEqChartEntry(val freq: Int, val index: Int, val gainValue: Float) : ChartEntry {
    override val x: Float get() = index.toFloat()
    override val y: Float get() = gainValue
    /**
     * Copies freq and index, so an edited gain stays tied to the same band.
     */
    override fun withY(y: Float) = CustomizeEqChartEntry(freq, index, y)
}
