/*
 * Backs a language-selection screen: it holds a shared list of selectable locales, maps each one
 * to a display string resource, reports which entry is selected, and applies a chosen locale.
 * changeLanguage writes the language and country into PeatsApplication fields and passes them to
 * LocaleHelper. It then recreates the Activity, if the context is one, so the new locale takes
 * effect. getCurrSelectIndex and getCustomDisplay both rely on the list order: index 0 is the
 * system language and indexes 1 to 8 are fixed languages. Each user step is logged through
 * recordAction on a background coroutine.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.util.local.LocaleHelper
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class LanguageViewModel @Inject constructor(private val actionRepo: ActionRepository) : ViewModel() {

    /**
     * The list sits in the companion, so every instance shares it. Entry 0 keeps only the system
     * language with an empty country, so it can equal a fixed entry: a system language of English
     * gives Locale("en", ""), which equals entry 3.
     */
    companion object {
        /**
         * 第 0 项为系统语言，[getCustomDisplay] 按下标对应各语言
         */
        val pAppLocales = mutableStateListOf(
            Locale(PeatsApplication.systemLocale.language, ""),
            Locale(Locale.SIMPLIFIED_CHINESE.language, Locale.SIMPLIFIED_CHINESE.country),
            Locale(Locale.TRADITIONAL_CHINESE.language, Locale.TRADITIONAL_CHINESE.country),
            Locale(Locale.ENGLISH.language, ""),
            Locale(Locale.FRENCH.language, ""),
            Locale(Locale.GERMAN.language, ""),
            Locale(Locale.ITALIAN.language, ""),
            Locale("es", ""),
            Locale(Locale.JAPANESE.language, "")
        )
    }

    init {
        // Runs once each time the ViewModel is created, which logs one entry per visit to the
        // screen.
        recordAction("进入语言屏幕")
    }

    /**
     * 记录用户操作
     */
    fun recordAction(action: String): Job = viewModelScope.launch(Dispatchers.Default) {
        // The job is launched in viewModelScope, so it is cancelled when the ViewModel is cleared.
        // The returned Job lets a caller wait for it or cancel it.
        actionRepo.recordAction(action)
    }

    /**
     * Returns the companion list itself, so any change to it is seen by all instances.
     */
    val appLocales: SnapshotStateList<Locale> get() = pAppLocales

    fun changeLanguage(locale: Locale, context: Context, enableSystem: Boolean) {
        val newLocale: Locale
        // With enableSystem true, the locale argument is ignored and the full system locale,
        // country included, is applied.
        if (enableSystem) {
            newLocale = PeatsApplication.systemLocale
        } else {
            newLocale = locale
        }

        recordAction("切换语言：${newLocale.language}_${newLocale.country}")
        Timber.d("切换语言：$newLocale")

        // Stored before LocaleHelper runs, because getCurrSelectIndex rebuilds the selection from
        // these two fields.
        PeatsApplication.myLang = newLocale.language
        PeatsApplication.myCountry = newLocale.country

        LocaleHelper.setLocale(
            context, newLocale.language, newLocale.country, enableSystem
        )

        // Only an Activity is recreated here; any other Context gets no reload from this method.
        if (context is Activity) {
            (context as Activity).recreate()
        }

    }

    /**
     * raw 为 true 时选用 _raw 版本的字符串资源
     */
    fun getCustomDisplay(locale: Locale, raw: Boolean = false, isAutoSystem: Boolean = false): Int {
        // Entry 0 matches only with isAutoSystem. Otherwise a system English locale falls through
        // to entry 3 and shows the English label.
        val display = if (locale == appLocales[0] && isAutoSystem) {
            R.string.string_i18n_follow_the_system
        } else if (locale == appLocales[1]) {
            if (raw) R.string.string_i18n_simplified_chinese_raw
            else R.string.string_i18n_simplified_chinese
        } else if (locale == appLocales[2]) {
            if (raw) R.string.string_i18n_traditional_chinese_raw
            else R.string.string_i18n_traditional_chinese
        } else if (locale == appLocales[3]) {
            if (raw) R.string.string_i18n_english_raw
            else R.string.string_i18n_english
        } else if (locale == appLocales[4]) {
            if (raw) R.string.string_i18n_french_raw
            else R.string.string_i18n_french
        } else if (locale == appLocales[5]) {
            if (raw) R.string.string_i18n_german_raw
            else R.string.string_i18n_german
        } else if (locale == appLocales[6]) {
            if (raw) R.string.string_i18n_italian_raw
            else R.string.string_i18n_italian
        } else if (locale == appLocales[7]) {
            if (raw) R.string.string_i18n_spanish_raw
            else R.string.string_i18n_spanish
        } else if (locale == appLocales[8]) {
            if (raw) R.string.string_i18n_japanese_raw
            else R.string.string_i18n_japanese
        } else {
            // Any locale not in the list, such as Locale("ko", ""), is shown with the English
            // label.
            if (raw) R.string.string_i18n_english_raw
            else R.string.string_i18n_english
        }
        Timber.d("getCustomDisplay： display=${BaseApplication.appContext.getString(display)}, enableSystemLocale=${PeatsApplication.enableSystemLocale}, locale=$locale, raw=$raw, appLocales = ${appLocales.joinToString()} ")
        return display
    }

    fun getCurrSelectIndex(): Int {
        // indexOf returns -1 when nothing matches, so the +1 turns an unknown stored locale into
        // 0, the system entry. Example: myLang "fr" with an empty country is found at 3 in the
        // dropped list, which gives 4.
        return if (PeatsApplication.enableSystemLocale) {
            0
        } else {
            // Dropping entry 0 keeps the system entry from matching a language that also appears
            // as a fixed entry.
            val i = appLocales.drop(1).indexOf(
                Locale(PeatsApplication.myLang, PeatsApplication.myCountry)
            )
            i + 1
        }
    }
}
