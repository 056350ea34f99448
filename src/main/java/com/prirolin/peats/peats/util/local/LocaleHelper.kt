/*
 * Applies the app's language. It stores whether the system locale is followed, then picks either
 * the given language and country or PeatsApplication's myLang and myCountry. That locale becomes
 * the JVM default and is written into the context's resource configuration.
 */
package com.prirolin.peats.peats.util.local

import android.content.Context
import android.content.res.Configuration
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.SPKey
import com.prirolin.peats.peats.PeatsApplication
import java.util.Locale
import kotlinx.coroutines.runBlocking

object LocaleHelper {
    /**
     * 保存是否跟随系统语言，并把 language_country（不跟随系统时为已保存的 myLang_myCountry）设为默认 Locale 和 context 资源的 Locale
     */
    @Suppress("DEPRECATION")
    fun setLocale(context: Context, language: String, country: String, enableSystemLocale: Boolean) {
        // runBlocking holds the caller until the flag is saved, so the saved flag is stored before
        // the locale changes; called on the main thread, it blocks that thread for the length of
        // the save.
        runBlocking { DataStoreManager.save(SPKey.SP_KEY_ENABLE_SYSTEM_LOCALE, enableSystemLocale) }
        // For example, with enableSystemLocale false, the language and country arguments are
        // ignored.
        val locale = if (enableSystemLocale) Locale(language, country) else Locale(PeatsApplication.myLang, PeatsApplication.myCountry)
        Locale.setDefault(locale)
        // Copies the current configuration, so that only the locale differs from it.
        val config = Configuration(context.resources.configuration).apply { setLocale(locale) }
        // Changes this context's resources in place, so strings read from it afterwards use the
        // new locale.
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}
