/*
 * Maps a locale's language to a language_COUNTRY parameter string, and any unlisted language gets
 * "en_US".
 */
package com.prirolin.peats.peats.ktx

import java.util.Locale

fun Locale.getLocaleParamByLanguage(): String {
    return when (language) {
        Locale.ITALIAN.language -> {
            "it_IT"
        }

        Locale.GERMAN.language -> {
            "de_DE"
        }

        Locale.FRENCH.language -> {
            "fr_FR"
        }

        Locale.ENGLISH.language -> {
            "en_US"
        }

        "es" -> {
            "es_ES"
        }

        Locale.JAPANESE.language -> {
            "ja_JP"
        }

        // Chinese gives "zh_CN" only for country CN, and every other region, including an empty
        // one, gives "zh_TW".
        Locale.CHINESE.language -> {
            if (country == "CN") {
                "zh_CN"
            } else {
                "zh_TW"
            }
        }

        else -> {
            "en_US"
        }
    }
}
