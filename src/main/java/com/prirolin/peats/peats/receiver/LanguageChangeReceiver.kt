/*
 * Reapplies the app locale when the system locale changes, passing the language and country of the
 * first system locale and PeatsApplication.enableSystemLocale to LocaleHelper.
 */
package com.prirolin.peats.peats.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.util.local.LocaleHelper
import timber.log.Timber

class LanguageChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions are ignored, and a null intent or context throws because of the non-null
        // assertions.
        if (intent!!.action == Intent.ACTION_LOCALE_CHANGED) {
            // Get the new locale
            val newLocale = context!!.resources.configuration.locales[0]
            Timber.tag("LanguageChangeReceiver").d("onReceive: ${intent.action} ，newLocale=$newLocale ,enableSystem=${PeatsApplication.enableSystemLocale}")
            // Apply the new locale
            LocaleHelper.setLocale(context, newLocale.language, newLocale.country, PeatsApplication.enableSystemLocale)
        }
    }
}
