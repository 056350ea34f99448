/*
 * Lists the gestures that trigger a custom key: single, double, triple or long press on the left
 * or right ear. Each has a displayName Int and a code from 0x00 to 0x08. Apart from UNDEFINED,
 * left-ear codes are odd and right-ear codes are even.
 */
package com.prirolin.peats.peats.data.enums

import com.prirolin.peats.R

enum class CustomKeyOptionEnum(val displayName: Int, val code: Int) {

    UNDEFINED(R.string.string_undefined, 0x00),
    CLICK_LEFT_EAR(R.string.click_left_ear, 0x01),
    CLICK_RIGHT_EAR(R.string.string_click_right_ear, 0x02),
    DOUBLE_CLICK_LEFT_EAR(R.string.string_double_click_left_ear, 0x03),
    DOUBLE_CLICK_RIGHT_EAR(R.string.string_double_click_tight_ear, 0x04),
    TRIPLE_CLICK_LEFT_EAR(R.string.string_triple_click_left_ear, 0x05),
    TRIPLE_CLICK_RIGHT_EAR(R.string.string_triple_click_right_ear, 0x06),
    LONG_CLICK_LEFT_EAR(R.string.string_long_press_the_left_ear_for_1_5s, 0x07),
    LONG_CLICK_RIGHT_EAR(R.string.string_long_press_the_right_ear_for_1_5s, 0x08),
    ;

    companion object {
        /**
         * Unknown codes give null, so the caller picks the fallback.
         */
        fun getOptionByCode(code: Int): CustomKeyOptionEnum? {
            return entries.firstOrNull { it.code == code }
        }
    }
}
