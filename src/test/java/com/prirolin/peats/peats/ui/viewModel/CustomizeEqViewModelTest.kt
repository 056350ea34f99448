package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.mvi.CustomizeEqState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D2: a custom EQ is made, named and saved to the server, edited and saved again, reset, then deleted. */
@RunWith(RobolectricTestRunner::class)
class CustomizeEqViewModelTest {
    @Test
    fun createsEditsAndDeletesACustomEqOnTheServer() {
        EqTestKit.connected("00:00:00:00:D2:01")
        val db = EqTestKit.db()
        val repo = EqTestKit.repo(db)
        fun tab() = EqTestKit.tab(db, repo).customizeEqs
        fun editor(id: String) = CustomizeEqViewModel(repo, ActionRepository(), db.eqDao(), DeviceInfoFactory, Dispatchers.Default, Dispatchers.IO)
            .apply { init(id) {} }
        tab()

        val new = editor(CustomizeEqViewModel.EQ_CUSTOMIZE_NEW_ADD_ID)
        val state = new.state as StateFlow<CustomizeEqState>
        EqTestKit.until { state.value.eqName == "Customize1" && state.value.eqPoints.size == 10 }
        new.onChangeSliderBar(2, 3.0)
        new.changeEqName("Mine")
        EqTestKit.until { state.value.eqName == "Mine" && state.value.eqPoints[2].gain == 3.0 }
        var saved = ""
        new.saveCurrentEq { saved = it }
        EqTestKit.until { saved.isNotEmpty() && repo.getCurrEqIdByMac() == saved }
        assertEquals(EqTypeEnum.CUSTOMIZE.code, repo.getCurrEqTypeCode())

        val listed = tab()
        assertEquals(listOf("EQ_CUSTOMIZE_NEW_ADD_ID" to "Customize1", saved to "Mine"), listed.map { it.id to it.nameString })
        assertEquals(3.0, listed[1].eqPoints[2].gain, 0.0)

        val edit = editor(saved)
        val editing = edit.state as StateFlow<CustomizeEqState>
        EqTestKit.until { editing.value.eqName == "Mine" && editing.value.eqPoints[2].gain == 3.0 }
        edit.onChangeSliderBar(5, -2.0)
        EqTestKit.until { editing.value.eqPoints[5].gain == -2.0 }
        var savedAgain = ""
        edit.saveCurrentEq { savedAgain = it }
        EqTestKit.until { savedAgain.isNotEmpty() }
        assertEquals(saved, savedAgain)
        assertEquals(listOf(0.0, 0.0, 3.0, 0.0, 0.0, -2.0), tab()[1].eqPoints.take(6).map { it.gain })

        edit.resetEq()
        EqTestKit.until { editing.value.eqPoints.all { it.gain == 0.0 } }
        var dropped: Boolean? = null
        edit.dropCurrentCustomEq { dropped = it }
        EqTestKit.until { dropped != null }
        assertEquals(true, dropped)
        assertEquals(listOf("EQ_CUSTOMIZE_NEW_ADD_ID"), tab().map { it.id })
    }
}
