package com.prirolin.peats.peats.data.enums

import androidx.annotation.StringRes
import com.prirolin.peats.R
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum.*

/**
 * 耳机功能：与耳机通信的指令和服务端功能列表的功能码。
 *
 * A command is two bytes, 0x03 then the id given here; the earbuds answer a command with its first
 * byte | 0x80 ([commandGetResult], e.g. 0x030E → 0x830E), the 2 bytes `buildPacket` reads back.
 * Ids fixed by the code: GAME_MODE get 0x0E / set 0x0F / reply 0x830E (DebugFeatureScreen preview),
 * VERSION_GET 0x09 (the version log in FunctionStatusEventHandler), FIT_INSPECTION set 0x63 (reply
 * 0x8363 in BtDataUtil, `setFitTest`). Beside them the code sends raw 0x54 (Dolby mode), 0x59 (space
 * mode), 0x62 (Dolby support), 0x64/0x65 (ANC environment adapt), which no entry reuses. Every other
 * id is chosen here: get then set on adjacent ids, Dolby and space effect just before their mode
 * ids. The four ANC modes share one command (the status byte picks the mode), so look-ups return
 * ANC_MODEL_DEFAULT. [functionCode] matches `FunctionResponse.FunctionData.code`; nothing fixes
 * these, so they are chosen ("F01".."F40").
 */
enum class FunctionEnum(
    get: Int?,
    set: Int?,
    val functionCode: String,
    @StringRes val displayName: Int,
    val defaultStatus: FunctionStatusEnum = CLOSE,
    /** 调试页可一键发送的状态 */
    val demoStatusList: List<FunctionStatusEnum>? = listOf(CLOSE, OPEN),
    /** 更多功能页的展示样式 */
    val functionType: FunctionStyleEnum = FunctionStyleEnum.SWITCH
) {
    UNKNOWN(null, null, "", R.string.string_function_undefined, NONE, null, functionType = FunctionStyleEnum.UNKNOWN),
    BATTERY_LEFT_GET(0x01, null, "F01", R.string.strign_left_batter, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    BATTERY_RIGHT_GET(0x02, null, "F02", R.string.string_right_batter, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    BATTERY_BOX_GET(0x03, null, "F03", R.string.string_box_batter, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    RESET(null, 0x04, "F04", R.string.strign_reset, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    RESET_CUSTOMIZE_TOUCH(null, 0x05, "F05", R.string.string_reset_customize_touch, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    CUSTOM_KEY(0x06, 0x07, "F06", R.string.string_costom_key, demoStatusList = listOf(SET_CUSTOMIZE_TOUCH_DEMO), functionType = FunctionStyleEnum.JUMP_PAGE),
    VERSION_GET(0x09, null, "F07", R.string.string_read_version, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    LIGHT_EFFECT_SWITCH(0x0A, 0x0B, "F08", R.string.string_light_effect_switch),
    IN_EAR_DETECTION(0x0C, 0x0D, "F09", R.string.string_in_ear_detection),
    GAME_MODE(0x0E, 0x0F, "F10", R.string.string_game_model),
    ANC_MODEL_DEFAULT(0x10, 0x11, "F11", R.string.string_anc, ANC_NORMAL, listOf(ANC_NORMAL, ANC_ANC, ANC_TRANSPARENT), functionType = FunctionStyleEnum.RADIO_ANC),
    ANC_MODEL_NO_TRANSPARENCY_MODE(0x10, 0x11, "F12", R.string.string_anc, ANC_NORMAL, listOf(ANC_NORMAL, ANC_ANC), functionType = FunctionStyleEnum.RADIO_ANC),
    ANC_MODEL_ADAPTIVE(0x10, 0x11, "F13", R.string.string_anc_adaptive, ANC_NORMAL, listOf(ANC_NORMAL, ANC_ANC, ANC_TRANSPARENT, ANC_ADAPTIVE), functionType = FunctionStyleEnum.RADIO_ANC),
    ANC_MODEL_WEAK_NOISE_REDUCTION(0x10, 0x11, "F14", R.string.string_anc, ANC_NORMAL, listOf(ANC_NORMAL, ANC_ANC, ANC_TRANSPARENT, ANC_WEAK), functionType = FunctionStyleEnum.RADIO_ANC),
    ANC_LEVEL(0x12, 0x13, "F15", R.string.string_anc_effect, ANC_LEVEL_NORMAL_MODE, listOf(ANC_LEVEL_1, ANC_LEVEL_2, ANC_LEVEL_3, ANC_LEVEL_NORMAL_MODE), functionType = FunctionStyleEnum.SLIDER),
    TRANSPARENT_LEVEL(0x14, 0x15, "F16", R.string.string_transparent_model, TRANSPARENT_LEVEL_STANDARD_TRANSPARENT, listOf(TRANSPARENT_LEVEL_VOICE_ENHANCE, TRANSPARENT_LEVEL_STANDARD_TRANSPARENT), functionType = FunctionStyleEnum.SLIDER),
    MOVIE_MODEL(0x16, 0x17, "F17", R.string.string_movie_model),
    DYNAMIC_EQ_MODE(0x18, 0x19, "F18", R.string.string_dynamic_eq),
    DYNAMIC_BASS(0x1A, 0x1B, "F19", R.string.string_dynamic_bass),
    PROMPT_VOLUME_LEVEL(0x1C, 0x1D, "F20", R.string.string_prompt_volume, demoStatusList = null, functionType = FunctionStyleEnum.SLIDER),
    PANORAMIC_SOUND_EFFECT_MODEL(0x1E, 0x1F, "F21", R.string.string_panoramic_sound_effect, PANORAMIC_SOUND_NORMAL, listOf(PANORAMIC_SOUND_NORMAL, PANORAMIC_SOUND_MUSIC, PANORAMIC_SOUND_MOVIE), functionType = FunctionStyleEnum.RADIO_DEFAULT),
    DISABLE_ALL_TOUCHES(0x20, 0x21, "F22", R.string.string_disenable_touch),
    DOUBLE_DEVICE_CONNECT(0x22, 0x23, "F23", R.string.string_double_connect_model),
    SWITCH_VOICE_PACKAGE(0x24, 0x25, "F24", R.string.string_switch_voice_package, VOICE_PACK_ENGLISH, listOf(VOICE_PACK_ENGLISH, VOICE_PACK_CHINESE), functionType = FunctionStyleEnum.RADIO_DEFAULT),
    FIND_HEADPHONES_LEFT(0x26, 0x27, "F25", R.string.string_find_headphones, functionType = FunctionStyleEnum.JUMP_PAGE),
    FIND_HEADPHONES_RIGHT(0x28, 0x29, "F26", R.string.string_ringing_in_right_ear, functionType = FunctionStyleEnum.OTHER),
    WATER_DRAIN_FUNCTION(0x2A, 0x2B, "F27", R.string.string_water_drain, functionType = FunctionStyleEnum.OTHER),
    FALL_DETECTION(0x2C, 0x2D, "F28", R.string.string_fall_detection),
    ADAPTIVE_VOLUME(0x2E, 0x2F, "F29", R.string.string_adaptive_volume),
    PERSONALIZED_VOLUME_SWITCH(0x30, 0x31, "F30", R.string.string_personalized_volume_switch, functionType = FunctionStyleEnum.PERSONALIZED_VOLUME),
    LEFT_EAR_MEDIA_VOLUME_CHANGE(0x32, 0x33, "F31", R.string.string_left_media_volume, demoStatusList = null, functionType = FunctionStyleEnum.SLIDER),
    RIGHT_EAR_MEDIA_VOLUME_CHANGE(0x34, 0x35, "F32", R.string.string_right_media_volume, demoStatusList = null, functionType = FunctionStyleEnum.SLIDER),
    LDAC(0x36, 0x37, "F33", R.string.string_ldac),
    LE_AUDIO(0x38, 0x39, "F34", R.string.string_le_audio),
    APPLY_EQUALIZER_V1(null, 0x40, "F35", R.string.string_app_apply_eq_v1, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    APPLY_EQUALIZER_V2(null, 0x41, "F36", R.string.string_app_apply_eq_v2, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    APPLY_EQUALIZER_V3(null, 0x42, "F37", R.string.string_equalizer, demoStatusList = null, functionType = FunctionStyleEnum.OTHER),
    DOLBY_SOUND_EFFECT(0x52, 0x53, "F38", R.string.string_dolby_sound_effect, functionType = FunctionStyleEnum.OTHER),
    SPACE_SOUND_EFFECT(0x57, 0x58, "F39", R.string.string_space_effect, functionType = FunctionStyleEnum.OTHER),
    FIT_INSPECTION(null, 0x63, "F40", R.string.string_fit_inspection, demoStatusList = null, functionType = FunctionStyleEnum.JUMP_PAGE);

    val commandGet: ByteArray? = get?.let { byteArrayOf(0x03, it.toByte()) }
    val commandSet: ByteArray? = set?.let { byteArrayOf(0x03, it.toByte()) }

    /** 读取指令的回包指令 */
    val commandGetResult: ByteArray? = get?.let { byteArrayOf(0x83.toByte(), it.toByte()) }

    companion object {
        /** The first entry whose command equals [bytes], or UNKNOWN. */
        private fun find(bytes: ByteArray, command: (FunctionEnum) -> ByteArray?): FunctionEnum =
            entries.firstOrNull { command(it) contentEquals bytes } ?: UNKNOWN

        fun getFunctionByByteArrayGet(bytes: ByteArray) = find(bytes) { it.commandGet }

        fun getFunctionByByteArraySet(bytes: ByteArray) = find(bytes) { it.commandSet }

        fun getFunctionByByteArrayResult(bytes: ByteArray) = find(bytes) { it.commandGetResult }

        fun getFunctionByByteArrayGetOrSet(bytes: ByteArray) =
            getFunctionByByteArrayGet(bytes).takeIf { it != UNKNOWN } ?: getFunctionByByteArraySet(bytes)

        fun getFunctionByFunctionCode(code: String): FunctionEnum =
            entries.firstOrNull { it.functionCode == code } ?: UNKNOWN

        fun existAncModel(function: FunctionEnum): Boolean = function in listOf(
            ANC_MODEL_DEFAULT, ANC_MODEL_NO_TRANSPARENCY_MODE, ANC_MODEL_ADAPTIVE, ANC_MODEL_WEAK_NOISE_REDUCTION
        )
    }
}
