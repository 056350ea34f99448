/*
 * Covers the EQ tab in three cases. When connected, EqViewModel lists the classic EQ and this
 * product's presets, and picking one sends its curve to the earbud, switches movie mode off there
 * and in EqViewModel.openMovie, and stores the pick for this MAC. With a blank firmware code,
 * loading is shown and then cleared. With no connection, EqScreen itself calls its device-list
 * callback. The compose rule is only needed for that last case.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.EqScreenState
import com.prirolin.peats.peats.ui.screen.EqScreen
import com.prirolin.peats.peats.ui.viewModel.EqTestKit.curve
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The EQ tab lists this product's presets from the server; a pick goes to the earbuds and is kept for them. */
@RunWith(RobolectricTestRunner::class)
class EqViewModelTest {
    /**
     * An empty rule lets a test launch its own activity and then wait for composition to become
     * idle.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsTheProductsPresetsAndAppliesAndKeepsThePick() = EqTestKit.connected { models, earbud ->
        val tab = models["tab", EqViewModel::class.java]
        // Same key as the line above, so this runs initData on that same instance and returns its
        // state.
        val state = EqTestKit.tab(models, "tab")
        // The classic EQ first, then this product's presets; the custom list offers "add"
        assertEquals("AIR4PRO-BS588R2E-EQ-JD-001" to 8, state.value.presetEqs.run { first().id to size })
        // With no saved custom EQs, the only custom entry is the "add" placeholder.
        EqTestKit.until { state.value.customizeEqs.map { it.id } == listOf("EQ_CUSTOMIZE_NEW_ADD_ID") }

        // Picking a preset applies it to the earbuds and turns movie mode off there
        val bass = state.value.presetEqs[1]
        // Movie mode is turned on both on the earbud and in the app flag, so turning it off can be
        // seen on each side.
        earbud.status[FunctionEnum.MOVIE_MODEL] = 1
        EqViewModel.openMovie = true
        tab.selectedEq(EqTypeEnum.PRESET, false, bass, {}, {})
        // The second preset's expected gains, one for each of the ten bands, from the lowest
        // frequency up.
        val gains = listOf(6.0, 5.0, 4.0, 2.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
        EqTestKit.until { earbud.curve().map { it.second } == gains && earbud.status[FunctionEnum.MOVIE_MODEL] == 0 && !EqViewModel.openMovie }
        // The pick is stored against the connected MAC.
        assertEquals(bass.id, tab.repo.getCurrEqIdByMac())

        // Opening the tab again (or after a restart) marks the same EQ for these earbuds
        val again = EqTestKit.tab(models, "again")
        // A new key means a new view model, which must recover the pick from storage.
        EqTestKit.until { again.value.currentEqId != null }
        assertEquals(EqTypeEnum.PRESET to bass.id, again.value.currentEqType to again.value.currentEqId)
    }

    @Test
    fun withoutAFirmwareNameTheTabStopsLoading() = EqTestKit.connected { models, _ ->
        runBlocking { DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", "") }
        val state = models["blank", EqViewModel::class.java].apply { initData() }.reducer.state
        // Loading must first be shown and then cleared, so a blank code does not leave the tab
        // spinning.
        EqTestKit.until { state.value.showLoading }
        EqTestKit.until { !state.value.showLoading }
    }

    @Test
    fun withoutAConnectionTheTabSendsTheUserToTheDeviceList() {
        // The disconnect is sent before the screen is composed, so the screen sees no connection
        // from the start.
        runBlocking { BtConnectStatusModel.sendSystemDisconnectedEvent("", "") }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Registers the plain activity with Robolectric's package manager so it can be launched.
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName(app, ComponentActivity::class.java))
        var toDevices = 0
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            // The screen gets the initial state; only the last callback, the device-list one, is
            // counted.
            it.setContent { EqScreen(Modifier, EqScreenState.initial(), {}, {}, {}, { _, _, _ -> }, { toDevices++ }) }
        }
        compose.waitForIdle()
        // The callback fires exactly once.
        assertEquals(1, toDevices)
    }
}
