package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.ui.viewModel.EqAdaptationTestViewModel.Companion.EQ_ADAPTIVE_NEW_ADD_ID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D4: the result page shows the draft's curve; using it saves it to the server as the adaptive EQ and selects it. */
@RunWith(RobolectricTestRunner::class)
class AdaptiveEqResultViewModelTest {
    @Test
    fun usingTheResultSavesItAsTheDevicesAdaptiveEqAndSelectsIt() {
        EqTestKit.connected("00:00:00:00:D4:01")
        val db = EqTestKit.db()
        val repo = EqTestKit.repo(db)
        EqTestKit.tab(db, repo)
        val gains = "[0.0, 3.0, -3.0, 0.0, 0.0]"
        runBlocking { db.eqDao().insert(Eq(EQ_ADAPTIVE_NEW_ADD_ID, "", gains, "[500.0, 1000.0, 2000.0, 4000.0, 6000.0]", "[1.4, 1.4, 1.4, 1.4, 1.4]", EqTypeEnum.ADAPTIVE_DRAFT.code)) }
        val model = AdaptiveEqResultViewModel(repo, db.eqDao(), ActionRepository(), DeviceInfoFactory, Dispatchers.IO)

        model.initAdaptiveEqResult(EQ_ADAPTIVE_NEW_ADD_ID)
        val state = model.reducer.state
        EqTestKit.until { state.value.eq?.id == EQ_ADAPTIVE_NEW_ADD_ID }
        assertEquals("SOUNDPEATS Air4 Pro", state.value.eq?.name)
        assertEquals(listOf(0f, 3f, -3f, 0f, 0f), state.value.chartEntryList.map { it.gainValue })

        var used = false
        model.saveAdaptiveEq { used = true }
        EqTestKit.until { used }
        assertEquals(EqTypeEnum.ADAPTIVE.code, repo.getCurrEqTypeCode())
        val tab = EqTestKit.tab(db, repo)
        assertEquals(repo.getCurrEqIdByMac(), tab.adaptiveEq?.id)
        assertEquals(listOf(0.0, 3.0, -3.0, 0.0, 0.0), tab.adaptiveEq?.eqPoints?.map { it.gain })
    }
}
