/*
 * Checks the hearing test in EqAdaptationTestViewModel. If music is playing, a click only shows
 * the close-music toast and nothing starts. Otherwise the media volume is raised to its maximum
 * and the bundled tones play band by band. Taps made while a tone plays, and tones left to play
 * out, decide each band's gain. At the end a draft is stored in Room, its id is passed to the
 * callback, and the original media volume is restored.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The hearing test refuses while music plays; otherwise it plays the bundled tones band by band
 * at full media volume, and the taps decide each band's gain: the draft goes to Room, then the result page.
 */
@RunWith(RobolectricTestRunner::class)
class EqAdaptationTestViewModelTest {
    @Test
    fun tapsOnTheTonesMakeTheDraftResult() = EqTestKit.connected { models, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A volume below the maximum lets the test see it raised while the tones play and put back
        // afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val model = models[EqAdaptationTestViewModel::class.java]
        var result: String? = null

        shadowOf(audio).setIsMusicActive(true)
        model.onClick(app) { result = it }
        // The refusal leaves `started` false.
        assertFalse(model.started.value)
        EqTestKit.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.string_close_music_tips_toast) }

        shadowOf(audio).setIsMusicActive(false)
        model.onClick(app) { result = it }
        // Idling the main looper lets the player actually start.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(model.mediaPlayer.value.isPlaying)
        // The first tone is the 500 Hz file, and the media stream is at its maximum while it
        // plays.
        assertEquals("eq_test/500_7.wav" to audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            model.getAudioData().uri to audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // + a tap while the tone plays (heard), - the tone plays out (not heard); five bands, 500 Hz to 6000 Hz
        for (heard in "+-" + "-+" + "+++" + "+-" + "+-") {
            if (heard == '+') model.onClick(app) { result = it }
            // A tap needs no extra time, while 600 ms of idling lets an unheard tone run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (heard == '+') 0 else 600))
        }
        // The callback receives the id of the stored draft.
        EqTestKit.until { result != null }

        // The draft is read back through the DAO of the result page's view model.
        val draft = runBlocking { models[AdaptiveEqResultViewModel::class.java].eqDao.getEqById(result!!) }!!
        assertEquals(EqTypeEnum.ADAPTIVE_DRAFT.code, draft.type)
        assertEquals("[500.0, 1000.0, 2000.0, 4000.0, 6000.0]", draft.freqJson)
        assertEquals("[0.0, 3.0, -3.0, 0.0, 0.0]", draft.gainJson)
        // The media volume is back to the 5 set at the start.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
