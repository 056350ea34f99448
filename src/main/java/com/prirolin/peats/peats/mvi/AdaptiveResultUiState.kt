/*
 * Holds the adaptive result screen's route and Eq, and derives the chart points drawn from that
 * Eq's JSON fields.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.ui.compostion.CustomizeEqChartEntry
import com.prirolin.peats.peats.util.eqsJsonToEqPoints

data class AdaptiveResultUiState(
    val routeId: String?,
    val eq: Eq?
) : UiState {
    /**
     * Computed once when the state is constructed, so a copy with a new eq rebuilds it; points are
     * sorted by frequency, and each entry's index is its position in that sorted order.
     */
    val chartEntryList = eqsJsonToEqPoints(eq?.gainJson, eq?.freqJson, eq?.gainJson)
        .sortedBy { it.freq }
        .mapIndexed { index, eqPoint ->
            CustomizeEqChartEntry(eqPoint.freq, index, eqPoint.gain.toFloat())
        }

    companion object {
        fun initial() = AdaptiveResultUiState(
            routeId = null,
            eq = Eq("0", "", "", "", "")
        )
    }
}
