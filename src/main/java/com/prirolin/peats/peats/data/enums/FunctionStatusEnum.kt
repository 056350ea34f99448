/*
 * Holds status values for several device functions: on/off switches, ANC mode, ANC and
 * transparency levels, voice pack language and panoramic sound. Each entry has a statusName Int,
 * its raw status bytes and an optional drawable. Byte values repeat across groups: 0x01 is OPEN,
 * ANC_ANC, ANC_CHASERS, VOICE_PACK_CHINESE and ANC_LEVEL_1, so a byte only identifies an entry
 * within one group. Each companion decoder covers one group and maps unknown input to a fixed
 * default, never null.
 */
package com.prirolin.peats.peats.data.enums

import com.prirolin.peats.R

/**
 * statusCode is a ByteArray, so most entries hold one byte but SET_CUSTOMIZE_TOUCH_DEMO holds two.
 * Kotlin arrays compare by reference under ==, so matching received bytes against these takes
 * contentEquals.
 */
enum class FunctionStatusEnum(
    val statusName: Int,
    val statusCode: ByteArray,
    val iconRes: Int? = null
) {
    OPEN(R.string.string_open, byteArrayOf(0x01)),
    CLOSE(R.string.string_close, byteArrayOf(0x00)),
    ANC_ANC(R.string.string_anc, byteArrayOf(0x01)),
    ANC_CHASERS(R.string.string_anc_chasers, byteArrayOf(0x01)),
    ANC_NORMAL(R.string.string_ordinary, byteArrayOf(0x00), R.drawable.app_icon_anc_normal),
    ANC_TRANSPARENT(R.string.string_transparent, byteArrayOf(0x02)),
    ANC_ADAPTIVE(R.string.string_anc_adaptive, byteArrayOf(0x03)),
    ANC_WEAK(R.string.string_anc_adaptive, byteArrayOf(0x04)),
    /**
     * As a signed byte -0x01 is 0xFF unsigned. NONE is what getAncStatusByStatus returns for any
     * unrecognized value.
     */
    NONE(R.string.string_undefined, byteArrayOf(-0x01)),
    VOICE_PACK_ENGLISH(R.string.string_i18n_english, byteArrayOf(0x00)),
    VOICE_PACK_CHINESE(R.string.string_i18n_simplified_chinese, byteArrayOf(0x01)),
    VOICE_PACK_DE(R.string.string_i18n_german, byteArrayOf(0x02)),
    VOICE_PACK_JAPANESE(R.string.string_i18n_japanese, byteArrayOf(0x03)),
    VOICE_PACK_FR(R.string.string_i18n_french, byteArrayOf(0x04)),
    VOICE_PACK_ES(R.string.string_i18n_spanish, byteArrayOf(0x05)),
    VOICE_PACK_IT(R.string.string_i18n_italian, byteArrayOf(0x06)),
    SET_CUSTOMIZE_TOUCH_DEMO(R.string.string_customize_touch_demo, byteArrayOf(0x00, 0x00)),
    /**
     * ANC level codes fall in two bands: 0x01 to 0x05 for numbered levels and 0x11 to 0x16 for
     * scene modes. Every entry from ANC_LEVEL_3 through ANC_LEVEL_ANTI_WIND_NOISE, and both
     * transparency levels, use the same drawable.
     */
    ANC_LEVEL_1(R.string.string_anc_level_1, byteArrayOf(0x01), R.drawable.anc_01),
    ANC_LEVEL_2(R.string.string_anc_level_2, byteArrayOf(0x02), R.drawable.anc_02),
    ANC_LEVEL_3(R.string.string_anc_level_3, byteArrayOf(0x03), R.drawable.anc_03),
    ANC_LEVEL_4(R.string.string_anc_level_4, byteArrayOf(0x04), R.drawable.anc_03),
    ANC_LEVEL_5(R.string.string_anc_level_5, byteArrayOf(0x05), R.drawable.anc_03),
    /**
     * This is also the fallback of getAncLevelStatus for any value outside both bands.
     */
    ANC_LEVEL_NORMAL_MODE(
        R.string.string_anc_level_adaptive_noise, byteArrayOf(0x11), R.drawable.anc_03
    ),
    ANC_LEVEL_INDOOR_NOISE_REDUCTION(
        R.string.string_anc_level_indoor_noise, byteArrayOf(0x12), R.drawable.anc_03
    ),
    ANC_LEVEL_OUTDOOR_NOISE_REDUCTION(
        R.string.string_anc_level_outdoor_noise, byteArrayOf(0x13), R.drawable.anc_03
    ),
    ANC_LEVEL_OUTDOOR_TRAFFIC(
        R.string.string_anc_level_outdoor_traffic, byteArrayOf(0x14), R.drawable.anc_03
    ),
    ANC_LEVEL_ADAPTIVE_NOISE_REDUCTION(
        R.string.string_anc_level_adaptive_noise, byteArrayOf(0x15), R.drawable.anc_03
    ),
    ANC_LEVEL_ANTI_WIND_NOISE(
        R.string.string_anc_level_anti_wind_noise, byteArrayOf(0x16), R.drawable.anc_03
    ),
    TRANSPARENT_LEVEL_VOICE_ENHANCE(
        R.string.string_transparent_level_voice_enhance, byteArrayOf(0x01), R.drawable.anc_03
    ),
    TRANSPARENT_LEVEL_STANDARD_TRANSPARENT(
        R.string.string_transparent_level_standard_transparent, byteArrayOf(0x02), R.drawable.anc_03
    ),
    PANORAMIC_SOUND_NORMAL(R.string.string_ordinary, byteArrayOf(0x00)),
    PANORAMIC_SOUND_MUSIC(R.string.string_music_mode, byteArrayOf(0x01)),
    PANORAMIC_SOUND_MOVIE(R.string.string_movie_model, byteArrayOf(0x02)),
    ;

    companion object {
        /**
         * Decodes the ANC mode. 0x01 resolves to ANC_ANC, never to ANC_CHASERS, which holds the
         * same byte. Anything other than 0x00 to 0x04 gives NONE.
         */
        fun getAncStatusByStatus(status: Int): FunctionStatusEnum = when (status) {
            0x00 -> ANC_NORMAL
            0x01 -> ANC_ANC
            0x02 -> ANC_TRANSPARENT
            0x03 -> ANC_ADAPTIVE
            0x04 -> ANC_WEAK
            else -> NONE
        }

        /**
         * Unknown values fall back to PANORAMIC_SOUND_NORMAL, so 0x00 and e.g. 0x07 decode alike.
         */
        fun getSoundStatusByStatus(status: Int): FunctionStatusEnum = when (status) {
            0x00 -> PANORAMIC_SOUND_NORMAL
            0x01 -> PANORAMIC_SOUND_MUSIC
            0x02 -> PANORAMIC_SOUND_MOVIE
            else -> PANORAMIC_SOUND_NORMAL
        }

        /**
         * Only exactly 0x01 counts as on. 0x02 or any other non-zero value gives CLOSE.
         */
        fun getSwitchStatus(status: Int): FunctionStatusEnum {
            return when(status) {
                0x01 -> OPEN
                else -> CLOSE
            }
        }

        fun getSwitchStatus(status: Boolean): FunctionStatusEnum {
            return if (status) OPEN else CLOSE
        }

        /**
         * Codes 0x00 to 0x06 map in order to the seven language packs. Any other code defaults to
         * English.
         */
        fun getVoicePack(voiceCode: Int): FunctionStatusEnum = when (voiceCode) {
            0x00 -> VOICE_PACK_ENGLISH
            0x01 -> VOICE_PACK_CHINESE
            0x02 -> VOICE_PACK_DE
            0x03 -> VOICE_PACK_JAPANESE
            0x04 -> VOICE_PACK_FR
            0x05 -> VOICE_PACK_ES
            0x06 -> VOICE_PACK_IT
            else -> VOICE_PACK_ENGLISH
        }

        /**
         * Values between the bands, e.g. 0x06 or 0x10, and values above 0x16 fall to
         * ANC_LEVEL_NORMAL_MODE.
         */
        fun getAncLevelStatus(level: Int): FunctionStatusEnum = when(level) {
            0x01 -> ANC_LEVEL_1
            0x02 -> ANC_LEVEL_2
            0x03 -> ANC_LEVEL_3
            0x04 -> ANC_LEVEL_4
            0x05 -> ANC_LEVEL_5
            0x11 -> ANC_LEVEL_NORMAL_MODE
            0x12 -> ANC_LEVEL_INDOOR_NOISE_REDUCTION
            0x13 -> ANC_LEVEL_OUTDOOR_NOISE_REDUCTION
            0x14 -> ANC_LEVEL_OUTDOOR_TRAFFIC
            0x15 -> ANC_LEVEL_ADAPTIVE_NOISE_REDUCTION
            0x16 -> ANC_LEVEL_ANTI_WIND_NOISE
            else -> ANC_LEVEL_NORMAL_MODE
        }

        /**
         * Every value except 0x01, including 0x00, gives standard transparency.
         */
        fun getTransLevelStatus(level: Int): FunctionStatusEnum = when(level) {
            0x01 -> TRANSPARENT_LEVEL_VOICE_ENHANCE
            0x02 -> TRANSPARENT_LEVEL_STANDARD_TRANSPARENT
            else -> TRANSPARENT_LEVEL_STANDARD_TRANSPARENT
        }
    }
}
