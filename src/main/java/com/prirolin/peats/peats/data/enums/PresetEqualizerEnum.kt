/*
 * Maps each preset equalizer to a device effect code string, a background drawable and a
 * display-name string resource, and resolves codes back to entries by exact string match.
 */
package com.prirolin.peats.peats.data.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.prirolin.peats.R

/**
 * Name：均衡器枚举
 * Desc：均衡器枚举，提供显示名称，图片资源，效果码值
 */
enum class PresetEqualizerEnum(
    val eqCode:String,
    @DrawableRes val imageResId:Int,
    @StringRes val displayName: Int
) {
    /**
     * CLASSIC is also the fallback returned for any code that matches no entry.
     */
    CLASSIC("EQ-JD-001", R.drawable.app_img_eq_bg_5, R.string.string_eq_name_class),
    /**
     * Entry order is declaration order, not the numeric suffix of each code, so entries yields
     * 001, 002, 008, 009, 003 and so on.
     */
    TREBLE_BOOST("EQ-GY-002", R.drawable.app_img_eq_bg_2, R.string.string_eq_name_gaoyinzengqiang),
    BASS_BOOST("EQ-DYZQ-008", R.drawable.app_img_eq_bg_3, R.string.string_eq_name_diyingzengqiang),
    BASS_WEAKENED("EQ-DYJR-009", R.drawable.app_img_eq_bg_6, R.string.string_eq_name_diyingjianruo),
    ELECTRONIC("EQ-DZ-003", R.drawable.app_img_eq_bg_4, R.string.string_eq_name_dianzi),
    POPULAR("EQ-LY-004", R.drawable.app_img_eq_bg_1, R.string.string_eq_name_liuxing),
    CLASSICAL("EQ-GD-005", R.drawable.app_img_eq_bg_7, R.string.string_eq_name_gudian),
    ROCK_AND_ROLL("EQ-YG-006", R.drawable.app_img_eq_bg_9, R.string.string_eq_name_yaogun),
    HIPHO("EQ-XH-010", R.drawable.app_img_eq_bg_10, R.string.hiphop),
    BALLAD("EQ-MY-007", R.drawable.app_img_eq_bg_8, R.string.string_eq_name_minyao),
    QQMUSIC("EQ-QQZP-011", R.drawable.app_img_eq_bg_qq_music, R.string.string_eq_name_qqmusic),
    SYQT("EQ-SYQT-012", R.drawable.app_img_eq_bg_syqt, R.string.string_eq_name_syqt),
    ACG("EQ-ACG-013", R.drawable.app_img_eq_bg_acg, R.string.string_eq_name_acg),
    HIFI("EQ-HIFI-014", R.drawable.app_img_eq_bg_hifi, R.string.string_eq_name_hifi),
    ;

    companion object {
        fun getPresetEnumByCode(eqCode: String): PresetEqualizerEnum {
            // An unknown, empty or differently cased code yields CLASSIC rather than null, so
            // callers cannot tell a miss from a genuine CLASSIC code.
            return entries.find { it.eqCode == eqCode } ?: CLASSIC
        }
    }
}
