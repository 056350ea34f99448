/*
 * Runs a custom EQ through its whole life using CustomizeEqViewModel editors and EqViewModel tabs,
 * both obtained from one ViewModelProvider. The "new" editor sets a slider, which must reach the
 * earbuds live, then names and saves the EQ and gets back its server id. A second editor, opened
 * on that id, edits and saves again under the same id. That editor then resets all bands to zero
 * on screen and on the earbuds, and deletes the EQ. Each change is verified by opening a fresh tab
 * and waiting for its custom list to match.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.model.EqCurve
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.ui.viewModel.CustomizeEqViewModel.Companion.EQ_CUSTOMIZE_NEW_ADD_ID
import kotlinx.coroutines.flow.StateFlow
import com.prirolin.peats.peats.ui.viewModel.EqTestKit.curve
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A custom EQ is made (sliders sent live to the earbuds), named and saved to the server, edited, reset, deleted. */
@RunWith(RobolectricTestRunner::class)
class CustomizeEqViewModelTest {
    @Test
    fun createsEditsAndDeletesACustomEqOnTheServer() = EqTestKit.connected { models, earbud ->
        var opened = 0
        // Each call increments `opened`, so every tab uses a key not used before ("tab0", "tab1",
        // …) and runs initData on a brand-new view model.
        fun tab() = EqTestKit.tab(models, "tab${opened++}").value.customizeEqs
        // the tab opened anew until its custom EQs (Room, then the server's list) show what [check] expects
        fun tabShows(check: (List<EqCurve>) -> Boolean) = EqTestKit.tab(models, "tab${opened++}").also { s -> EqTestKit.until { check(s.value.customizeEqs) } }
        // The key is built from the id, so the editor for the new EQ and the editor for the saved
        // one are separate instances. Each call pairs the model with its state, cast to the
        // concrete StateFlow.
        fun editor(id: String) = models["edit $id", CustomizeEqViewModel::class.java].apply { init(id) {} }
            .let { it to it.state as StateFlow<CustomizeEqState> }
        // Creates "tab0" and waits for its presets; the next line relies on that instance already
        // existing under that key.
        tab()
        // The repo is reached through the tab's model and answers which EQ id and type are current
        // for the connected MAC.
        val repo = models["tab0", EqViewModel::class.java].repo

        // The placeholder id asks for a new EQ; the editor is expected to name it "Custom 1" and
        // give it ten bands.
        val (new, state) = editor(EQ_CUSTOMIZE_NEW_ADD_ID)
        EqTestKit.until { state.value.eqName == "Custom 1" && state.value.eqPoints.size == 10 }
        // Sent live, stacked on the classic curve: the third band of the earbuds' curve. The editor's points
        // (a Room read) may still arrive after its name and undo the move: the slider is moved until it holds.
        EqTestKit.until {
            if (state.value.eqPoints[2].gain != 3.0) new.onChangeSliderBar(2, 3.0)
            earbud.curve().getOrNull(2)?.second == 3.0 && state.value.eqPoints[2].gain == 3.0
        }
        // The rename happens only after the slider has held, so the saved EQ carries the moved
        // band.
        new.changeEqName("Mine")
        EqTestKit.until { state.value.eqName == "Mine" }
        var saved = ""
        new.saveCurrentEq { saved = it }
        // Saving returns the server's id for the EQ, and that id must also become the current EQ
        // for this MAC.
        EqTestKit.until { saved.isNotEmpty() && repo.getCurrEqIdByMac() == saved }
        assertEquals(EqTypeEnum.CUSTOMIZE.code, repo.getCurrEqTypeCode())
        // The "add" placeholder stays first under its default name; the saved EQ follows with its
        // own name and the band that was moved.
        tabShows { listed -> listed.map { it.id to it.nameString } == listOf(EQ_CUSTOMIZE_NEW_ADD_ID to "Custom 1", saved to "Mine") &&
            listed[1].eqPoints[2].gain == 3.0 }

        val (edit, editing) = editor(saved)
        // This editor loads the saved EQ by id, so its name and band 2 come from storage, not from
        // the first editor.
        EqTestKit.until { editing.value.eqName == "Mine" && editing.value.eqPoints[2].gain == 3.0 }
        edit.onChangeSliderBar(5, -2.0)
        EqTestKit.until { editing.value.eqPoints[5].gain == -2.0 }
        var savedAgain = ""
        edit.saveCurrentEq { savedAgain = it }
        EqTestKit.until { savedAgain.isNotEmpty() }
        // Saving an EQ that already has an id updates it in place instead of creating a second
        // one.
        assertEquals(saved, savedAgain)
        // Bands 0 to 5: band 2 keeps the 3.0 from the first save, and band 5 gets the -2.0 from
        // the edit.
        tabShows { it.getOrNull(1)?.eqPoints?.take(6)?.map { p -> p.gain } == listOf(0.0, 0.0, 3.0, 0.0, 0.0, -2.0) }

        edit.resetEq()
        // A reset must zero every band both in the editor and in the earbuds' curve.
        EqTestKit.until { editing.value.eqPoints.all { it.gain == 0.0 } && earbud.curve().all { it.second == 0.0 } }
        var dropped: Boolean? = null
        // The callback gets the outcome of the delete; null means it has not answered yet.
        edit.dropCurrentCustomEq { dropped = it }
        EqTestKit.until { dropped != null }
        assertEquals(true, dropped)
        // Once deleted, only the "add" placeholder is left in the list.
        tabShows { it.map { eq -> eq.id } == listOf(EQ_CUSTOMIZE_NEW_ADD_ID) }
    }
}
