/*
 * Exercises three device pages against a connected earbud through the connected helper, which the
 * test supplies together with an activity. MoreFeatureViewModel reads the prompt volume and sends
 * the prompt and per-ear volumes. CustomKeyViewModel reads the key map, changes one key and resets
 * it, and leaves out any key whose function it cannot map. EarbudFitViewModel runs the fit test
 * and shows each ear's result.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum.CLICK_LEFT_EAR
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum.CLICK_RIGHT_EAR
import com.prirolin.peats.peats.data.enums.FunctionEnum.*
import com.prirolin.peats.peats.data.repository.earbudfit.QccEarbudFitRepositoryImpl
import com.prirolin.peats.peats.mvi.CustomKeyState
import com.prirolin.peats.peats.mvi.FitInspectionTestScreenState
import com.prirolin.peats.peats.mvi.MoreFeatureScreenState
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.EarbudsFitResults
import com.qualcomm.qti.gaiaclient.core.gaia.qtil.data.FitResult
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The earbuds' own pages with the stand-in connected: volumes, custom keys and the fit test. */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    @Test
    fun promptAndPerEarVolumesAreReadAndSent() = connected { activity, earbud ->
        runBlocking {
            // Firmware code and version are stored before the page initialises, since it reads
            // them from DataStoreManager.
            DataStoreManager.save("SP_KEY_HEADSET_FIRMWARE_CODE", earbud.firmwareName)
            DataStoreManager.save("SP_KEY_HEADSET_CURRENT_VERSION", "1.2.0")
        }
        // The earbud holds levels from 0 to 100; the page shows them as fractions, so 55 must
        // appear as 0.55f.
        earbud.status[PROMPT_VOLUME_LEVEL] = 55
        val more = ViewModelProvider(activity)[MoreFeatureViewModel::class.java]
        val state = more.state as StateFlow<MoreFeatureScreenState>
        // init is launched on the view model's own scope, so it runs on the main looper that await
        // keeps idling.
        more.viewModelScope.launch { more.init {} }
        await { state.value.notificationVolume == 0.55f }
        // 0.4f is expected to reach the earbud as 40.
        more.setNotificationVolumeLevel(0.4f)
        // The per-ear volumes are sent only after their switch has been turned on through the
        // page's own function entry.
        more.onSwitchChange(state.value.functions.first { it.functionEnum == PERSONALIZED_VOLUME_SWITCH }, true)
        more.setLeftPersonalizedVolumeLevel(0.3f)
        more.setRightPersonalizedVolumeLevel(0.7f)
        // 0.3f and 0.7f become 30 and 70, and the switch arrives as 1.
        await { earbud.status.run { get(PROMPT_VOLUME_LEVEL) == 40 && get(PERSONALIZED_VOLUME_SWITCH) == 1 && get(LEFT_EAR_MEDIA_VOLUME_CHANGE) == 30 && get(RIGHT_EAR_MEDIA_VOLUME_CHANGE) == 70 } }
    }

    @Test
    fun customKeysAreReadChangedAndReset() = connected { activity, earbud ->
        val keys = ViewModelProvider(activity)[CustomKeyViewModel::class.java]
        val state = keys.state as StateFlow<CustomKeyState>
        // the view model starts hearing the earbuds' answers in a coroutine of its own; until then an answer is dropped
        var asks = 0
        // The status is requested on the first poll and again every 50th one, until the left-ear
        // click shows PLAY_PAUSE.
        await { if (asks++ % 50 == 0) keys.getInitialStatus {}; state.value.optionFunctionMap[CLICK_LEFT_EAR] == CustomKeyFunctionEnum.PLAY_PAUSE }
        // The change must reach key entry 1 on the earbud and the page's map.
        keys.changeMap(CLICK_LEFT_EAR, CustomKeyFunctionEnum.VOLUME_UP)
        await { earbud.keys[1] == 1 && state.value.optionFunctionMap[CLICK_LEFT_EAR] == CustomKeyFunctionEnum.VOLUME_UP }
        keys.reset()
        // A reset restores entry 1 on the earbud and PLAY_PAUSE on the page.
        await { earbud.keys[1] == 3 && state.value.optionFunctionMap[CLICK_LEFT_EAR] == CustomKeyFunctionEnum.PLAY_PAUSE }
    }

    @Test
    fun aKeyWithAFunctionTheAppDoesNotKnowIsLeftOut() = connected { activity, earbud ->
        earbud.keys[2] = 0x20   // a function of newer firmware
        val keys = ViewModelProvider(activity)[CustomKeyViewModel::class.java]
        val state = keys.state as StateFlow<CustomKeyState>
        var asks = 0
        // As in the test above, the status request is repeated until the known key has arrived, so
        // the map is loaded before the check below.
        await { if (asks++ % 50 == 0) keys.getInitialStatus {}; state.value.optionFunctionMap[CLICK_LEFT_EAR] == CustomKeyFunctionEnum.PLAY_PAUSE }
        // The right-ear click carries a code the app does not map, so it is absent from the map
        // instead of being given a default.
        assertFalse(CLICK_RIGHT_EAR in state.value.optionFunctionMap)
    }

    @Test
    fun fitTestShowsEachEarsResult() = connected { activity, earbud ->
        runBlocking { DataStoreManager.save("SP_KEY_CHIP_SCHEME_CODE", "QUALCOMM") }
        // The ears get different results so that each side's mapping can be checked.
        earbud.fit = EarbudsFitResults(FitResult.BAD_FIT, FitResult.GOOD_FIT)
        val fit = ViewModelProvider(activity)[EarbudFitViewModel::class.java]
        val state = fit.state as StateFlow<FitInspectionTestScreenState>
        // The two steps run in order: first ready, then testing.
        fit.nextToReadyToStart()
        fit.nextToTesting()
        // Each ear's result is shown as its own string resource, bad on the left and good on the
        // right.
        await { state.value.run { leftResultInfo == R.string.earbud_fit_result_bad && rightResultInfo == R.string.earbud_fit_result_good } }
        await { !QccEarbudFitRepositoryImpl.isWearingTest }   // and the earbuds are joined over SPP again
    }
}
