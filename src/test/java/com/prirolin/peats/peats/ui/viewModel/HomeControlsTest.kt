/*
 * Drives HomeViewModel's controls against a connected StandInEarbud and checks both directions.
 * Calls on the view model must change the earbud's status and raw maps, and values changed on the
 * earbud must come back into the reducer's state after a read. Every test goes through connected,
 * which launches MainActivity and waits for the SPP link, and most also go through home, which
 * starts Home and waits for its function list. All waiting uses await, which moves the main looper
 * along so that work posted to it can run.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.bluetooth.spp.DefaultSppDeviceModel
import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import earbud.StandInEarbud
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home with the stand-in earbuds connected: what the server and the earbuds give it, and what its controls send. */
@RunWith(RobolectricTestRunner::class)
class HomeControlsTest {
    /**
     * The view model comes from the activity's ViewModelProvider, so every lookup in one test
     * returns the same HomeViewModel. The body runs only once the function list is non-empty,
     * because the controls are picked from that list.
     */
    private fun home(block: (HomeViewModel, StandInEarbud) -> Unit) = connected { activity, earbud ->
        HomeViewModel._versionContentMark = null   // as in a new process: the version is asked until it comes
        val home = ViewModelProvider(activity)[HomeViewModel::class.java]
        home.initData {}
        await { home.reducer.state.value.functions.isNotEmpty() }
        block(home, earbud)
    }

    /**
     * Reads the reducer's current state on every access, so checks inside await lambdas always see
     * the latest value.
     */
    private val HomeViewModel.ui get() = reducer.state.value

    @Test
    fun productColoursAndFunctionsComeFromTheServer() = home { home, _ ->
        await { home.ui.showProductColorDialog }
        assertEquals(listOf(0, 1), home.ui.products!!.map { it.color })
        // the earbuds' v1.1.0 has the list without dynamic EQ
        val shown = home.ui.functions.map { it.functionEnum }
        // containsAll still passes if more functions are shown; only the one excluded enum is
        // checked for absence.
        assertTrue(shown.containsAll(listOf(ANC_MODEL_DEFAULT, GAME_MODE, LDAC, CUSTOM_KEY)) && DYNAMIC_EQ_MODE !in shown)
        // Picking the second product (colour 1) must switch the left image. Only the end of the
        // file name is compared, so the base URL does not matter.
        home.selectProductColor(home.ui.products!![1]) {}
        await { home.ui.leftImageUri.endsWith("white-left.png") }
    }

    @Test
    fun noiseControlReachesTheEarbudsAndShowsTheirReply() = home { home, earbud ->
        home.funcStatusChange(home.ui.functions.first { it.functionEnum == ANC_MODEL_DEFAULT }, FunctionStatusEnum.ANC_ANC)
        home.funcStatusChange(Function(ANC_LEVEL, null, ANC_LEVEL.demoStatusList), FunctionStatusEnum.ANC_LEVEL_2)
        home.funcStatusChange(Function(TRANSPARENT_LEVEL, null, TRANSPARENT_LEVEL.demoStatusList), FunctionStatusEnum.TRANSPARENT_LEVEL_VOICE_ENHANCE)
        home.setAncEnvAdaptStatus(true)
        // The four changes are awaited together because each call sends on its own; the order in
        // which they arrive is not checked.
        await { earbud.status[ANC_MODEL_DEFAULT] == 1 && earbud.status[ANC_LEVEL] == 2 && earbud.status[TRANSPARENT_LEVEL] == 1 && earbud.raw[0x65] == 1 }
        // The level is changed on the earbud after Home set 2, so ANC_LEVEL_3 can only come from
        // the earbud's reply to the read.
        earbud.status[ANC_LEVEL] = 3
        // readAncSceneLevel suspends, so it is launched in the view model's own scope rather than
        // called directly.
        home.viewModelScope.launch { home.readAncSceneLevel() }
        await { home.ui.ancChildFunction?.currStatus == FunctionStatusEnum.ANC_LEVEL_3 }
    }

    @Test
    fun s22FirmwareShowsTheEnvironmentSwitchAtTheAdaptiveLevelWithTheEarbudsSetting() = connected { activity, earbud ->
        earbud.firmwareName = "S22"
        earbud.raw[0x65] = 1
        HomeViewModel._versionContentMark = null
        val home = ViewModelProvider(activity)[HomeViewModel::class.java]
        home.initData {}
        // the earbuds are at the adaptive level, 0x11: asked again until Home has their firmware and heard them
        var asks = 0
        // asks counts await's polls, which come about every 10 ms. asks % 50 relaunches the read
        // on polls 0, 50, 100 and so on, roughly twice a second. A read sent before Home knew the
        // firmware name is therefore retried rather than waited on for the full 10 s.
        await { if (asks++ % 50 == 0) home.viewModelScope.launch { home.readAncSceneLevel() }; home.showAncEnvAdapt.value && home.ancEnvAdaptStatus.value }
    }

    @Test
    fun promptToneLanguageIsSentAndReadBack() = home { home, earbud ->
        home.switchLangVoice(1)
        await { earbud.status[SWITCH_VOICE_PACKAGE] == 1 }
        // The earbud is set to 2 after it took 1, so currLang == 2 proves the value came from
        // readVoiceLangStatus and not from the earlier switch.
        earbud.status[SWITCH_VOICE_PACKAGE] = 2
        home.readVoiceLangStatus()
        await { home.ui.currLang == 2 }
    }

    @Test
    fun dolbyAndSpaceModesReachTheEarbuds() = home { home, earbud ->
        home.switchStatusChange(Function(DOLBY_SOUND_EFFECT, null, null), true)
        home.switchDolbyMode(2)
        home.switchStatusChange(Function(SPACE_SOUND_EFFECT, null, null), true)
        home.switchSpaceMode(2)
        await { earbud.status[DOLBY_SOUND_EFFECT] == 1 && earbud.raw[0x54] == 2 && earbud.status[SPACE_SOUND_EFFECT] == 1 && earbud.raw[0x59] == 2 }
        // The mode entry is set back from 2 to 1 on the earbud, so dolbyMode == 1 can only come
        // from readDevicesInfo.
        earbud.raw[0x54] = 1
        home.readDevicesInfo(listOf(Function(DOLBY_SOUND_EFFECT, null, null)))
        await { home.ui.dolbyMode == 1 }
    }
}

/** Launches the app with the stand-in earbuds joined over SPP, as adding them from the device list does. */
internal fun connected(block: (MainActivity, StandInEarbud) -> Unit) {
    // use closes the scenario when the block returns, which ends the activity before the next test
    // starts.
    ActivityScenario.launch(MainActivity::class.java).use { scenario ->
        scenario.onActivity { activity ->
            val earbud = (activity.application as TestPeatsApplication).earbud
            await { !BtConnectStatusModel.state.value.appConnected }   // an earlier test's link has dropped
            // connect suspends and is run blocking on the main thread. The link being up is then
            // observed through BtConnectStatusModel, not through the empty callback.
            runBlocking { DefaultSppDeviceModel.connect(earbud.mac) {} }
            await { BtConnectStatusModel.state.value.appConnected }
            block(activity, earbud)
        }
    }
}
