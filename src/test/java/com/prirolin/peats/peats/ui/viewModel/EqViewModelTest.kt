package com.prirolin.peats.peats.ui.viewModel

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.mvi.EqScreenState
import com.prirolin.peats.peats.ui.screen.EqScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** D1: the EQ tab lists this product's presets from the server; a pick is kept for the device. */
@RunWith(RobolectricTestRunner::class)
class EqViewModelTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun listsThePresetsOfTheProductAndRestoresThePickForTheDevice() {
        EqTestKit.connected("00:00:00:00:D1:01")
        val db = EqTestKit.db()
        val repo = EqTestKit.repo(db)
        fun model() = EqViewModel(repo, DeviceInfoFactory, db.eqDao(), Dispatchers.IO, Dispatchers.Default, ActionRepository()).apply { initData() }
        val first = model()
        val state = first.reducer.state
        EqTestKit.until { state.value.presetEqs.isNotEmpty() }
        // The classic EQ first, then this product's presets; the custom list offers "add"
        assertEquals(8, state.value.presetEqs.size)
        assertEquals(listOf("EQ_CUSTOMIZE_NEW_ADD_ID"), state.value.customizeEqs.map { it.id })

        val bass = state.value.presetEqs[1]
        first.selectedEq(EqTypeEnum.PRESET, false, bass, {}, {})
        EqTestKit.until { repo.getCurrEqIdByMac() == bass.id && state.value.presetEqs[1].selected }

        // Opening the tab again (or after a restart) marks the same EQ
        val again = model().reducer.state
        EqTestKit.until { again.value.currentEqId != null }
        assertEquals(EqTypeEnum.PRESET to bass.id, again.value.currentEqType to again.value.currentEqId)
    }

    @Test
    fun withoutAConnectionTheTabSendsTheUserToTheDeviceList() {
        runBlocking { BtConnectStatusModel.sendSystemDisconnectedEvent("", "") }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName(app, ComponentActivity::class.java))
        var toDevices = 0
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { EqScreen(Modifier, EqScreenState.initial(), {}, {}, {}, { _, _, _ -> }, { toDevices++ }) }
        }
        compose.waitForIdle()
        assertEquals(1, toDevices)
    }
}
