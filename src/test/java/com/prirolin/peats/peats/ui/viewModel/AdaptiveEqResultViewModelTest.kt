/*
 * Checks the last step of the adaptive EQ flow, starting from a draft row of type ADAPTIVE_DRAFT
 * put into Room by hand. AdaptiveEqResultViewModel loads that row and shows it under the connected
 * earbuds' name. Using it must then do three things: write its gains to the earbuds, record
 * ADAPTIVE as the current EQ type in the repo, and have a freshly opened EQ tab show it as the
 * adaptive EQ. The tab is opened before the insert so its initial Room writes are done first.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel.Companion.EQ_ADAPTIVE_NEW_ADD_ID
import kotlinx.coroutines.runBlocking
import com.prirolin.peats.peats.ui.viewModel.EqTestKit.curve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The result page shows the draft's curve; using it applies it to the earbuds, saves it to the server as the adaptive EQ and selects it. */
@RunWith(RobolectricTestRunner::class)
class AdaptiveEqResultViewModelTest {
    @Test
    fun usingTheResultAppliesSavesAndSelectsIt() = EqTestKit.connected { models, earbud ->
        EqTestKit.tab(models, "tab")
        val model = models[AdaptiveEqResultViewModel::class.java]
        // What the hearing test left in Room
        runBlocking { model.eqDao.insert(Eq(EQ_ADAPTIVE_NEW_ADD_ID, "", "[0.0, 3.0, -3.0, 0.0, 0.0]", "[500.0, 1000.0, 2000.0, 4000.0, 6000.0]", "[1.4, 1.4, 1.4, 1.4, 1.4]", EqTypeEnum.ADAPTIVE_DRAFT.code)) }

        // Loading runs asynchronously, so the state is polled below rather than read at once.
        model.initAdaptiveEqResult(EQ_ADAPTIVE_NEW_ADD_ID)
        val state = model.reducer.state
        // `state` is the StateFlow itself, so each poll reads `state.value` anew until the loaded
        // row's id appears.
        EqTestKit.until { state.value.eq?.id == EQ_ADAPTIVE_NEW_ADD_ID }
        // The name does not come from the inserted row; the page is expected to use the connected
        // earbuds' name.
        assertEquals(earbud.name, state.value.eq?.name)
        // The chart takes its gains in the order of gainJson, one entry per band.
        assertEquals(listOf(0f, 3f, -3f, 0f, 0f), state.value.chartEntryList.map { it.gainValue })

        var used = false
        // The callback alone does not prove the write reached the earbuds, so the wait below needs
        // both the flag and the earbuds' curve.
        model.saveAdaptiveEq { used = true }
        // On the earbuds, stacked on the classic curve at the nearest bands
        EqTestKit.until { used && earbud.curve().run { find { it.first == 1000 }?.second == 3.0 && find { it.first == 2000 }?.second == -3.0 } }
        // Read once the callback has fired and the curve holds, so the save has recorded the type
        // by then.
        assertEquals(EqTypeEnum.ADAPTIVE.code, model.repo.getCurrEqTypeCode())
        // A new key gives a new EqViewModel, so initData runs again and reads the saved state.
        val tab = EqTestKit.tab(models, "after")
        // The tab's adaptive EQ must be the one now current for this MAC and carry the draft's
        // five gains unchanged. The earbuds' curve, by contrast, was only checked at the 1000 and
        // 2000 Hz bands.
        EqTestKit.until { tab.value.adaptiveEq?.run { id == model.repo.getCurrEqIdByMac() && eqPoints.map { it.gain } == listOf(0.0, 3.0, -3.0, 0.0, 0.0) } == true }
    }
}
