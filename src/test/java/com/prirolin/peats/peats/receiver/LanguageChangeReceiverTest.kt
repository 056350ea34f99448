/*
 * Sets Robolectric's qualifiers to a system locale, broadcasts ACTION_LOCALE_CHANGED and idles the
 * main looper so the application's receiver runs. It then compares the app's resource locale with
 * the JVM default. PeatsApplication's flags decide whether the app takes the system locale or its
 * own language and country.
 */
package com.prirolin.peats.peats.receiver

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.prirolin.peats.peats.PeatsApplication
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The system's locale change reaches the receiver the application registered. */
@RunWith(RobolectricTestRunner::class)
class LanguageChangeReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun systemLocale(qualifier: String): Locale {
        RuntimeEnvironment.setQualifiers(qualifier)
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        // The app's resources and the JVM default must agree after every change, whichever locale
        // won.
        assertEquals(Locale.getDefault(), app.resources.configuration.locales[0])
        return Locale.getDefault()
    }

    @Test
    fun appFollowsTheSystemLocaleOnlyWhileSetToFollowIt() {
        PeatsApplication.enableSystemLocale = true
        assertEquals(Locale.FRANCE, systemLocale("fr-rFR"))

        PeatsApplication.myLang = "de"
        PeatsApplication.myCountry = ""
        PeatsApplication.enableSystemLocale = false
        // With following off, the system's it-rIT is ignored; language de with an empty country
        // equals Locale.GERMAN.
        assertEquals(Locale.GERMAN, systemLocale("it-rIT"))
    }
}
