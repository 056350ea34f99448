/*
 * Lists the supported UI languages, each with a Chinese display name, a native display name, a
 * language code and an optional region code used for lookup.
 */
package com.prirolin.peats.peats.data.enums

/**
 *@Description 语言
 */
enum class LangEnum(val displayName: String, val displayName2: String, val language: String, val region: String) {
    ZH_CN("简体中文", "简体中文", "zh", "CN"),
    ZH_TW("繁体中文", "繁體中文", "zh", "TW"),
    EN("英文", "English", "en", ""),
    ES("西班牙文", "español", "es", ""),
    DE("德文", "Deutsch", "de", ""),
    IT("意大利文", "Italiano", "it", ""),
    JA("日文", "日本", "ja", ""),
    FR("法文", "Français", "fr", ""),
    ;

    companion object {
        fun getLangByLanguageRegion(language: String, region:String = ""):LangEnum {

            // Both fields must match exactly, and first throws when nothing matches, so zh with
            // the default empty region throws; it needs CN or TW.
            return entries.first { (it.language == language && it.region == region) }
        }
    }
}
