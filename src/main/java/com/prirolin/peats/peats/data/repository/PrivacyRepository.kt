/*
 * Fetches the privacy agreement through DefaultNetApi, checks the response code, parses the
 * privacy field's JSON array into a language-to-content map and emits the entry for the device's
 * current language. getContactInfo calls the same endpoint but emits the whole data object.
 */
package com.prirolin.peats.peats.data.repository

import androidx.compose.ui.text.intl.Locale
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import org.json.JSONArray
import timber.log.Timber
import javax.inject.Inject

class PrivacyRepository
@Inject constructor() : BaseRepository() {

    @Inject
    lateinit var api: DefaultNetApi

    suspend fun getPrivacyAgreementContent() = request {
        api.getPrivacyAgreementContent().run {
            responseCodeExceptionHandler(code, message)

            // privacy is a JSON array of {"key": language, "value": content} entries
            data?.privacy?.let {
                val jsonArray = JSONArray(it)
                var len = jsonArray.length()
                val results = HashMap<String, String>()
                for (i in 0 until len) {
                    val obj = jsonArray.getJSONObject(i)
                    // Both fields are cast straight to String, so a missing or non-string key or
                    // value fails the cast. A repeated language key keeps its last entry.
                    val key = obj["key"] as String
                    val value = obj["value"] as String
                    results[key] = value
                }

                val curr = Locale.current.language
                // If the device language has no entry, the result is an empty string rather than
                // an error. For example, entries for "en" and "zh" with device language "fr" emit
                // "".
                val res = if (results.containsKey(curr)) results[curr] else ""
                Timber.d("curr: $curr, $res")
                emit(res.toString())
            } ?: run {
                throw NullPointerException("getPrivacyAgreementContent > data?.privacy is null!!")
            }
        }
    }

    suspend fun getContactInfo() = request {
        api.getPrivacyAgreementContent().run {
            responseCodeExceptionHandler(code, message)

            emit(data)
        }
    }
}
