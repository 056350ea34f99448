/*
 * Maps the integer EQ type code 0 to 4 to an enum. displayName is private, so only code can be
 * read from outside.
 */
package com.prirolin.peats.peats.data.enums

import com.prirolin.peats.R

enum class EqTypeEnum(private val displayName: Int, val code: Int) {
    ADAPTIVE(R.string.string_eq_name_adaptive, 0),
    CUSTOMIZE(R.string.string_eq_name_customize, 1),
    PRESET(R.string.string_eq_name_preset, 2),
    ADAPTIVE_DRAFT(R.string.string_eq_name_unsave, 3),
    CLASSIC(R.string.string_eq_name_class, 4);

    companion object {
        /**
         * Uses an explicit when rather than entries, so any code outside 0..4, negatives included,
         * yields ADAPTIVE.
         */
        fun getTypeByCode(code: Int): EqTypeEnum {
            return when (code) {
                0 -> ADAPTIVE
                1 -> CUSTOMIZE
                2 -> PRESET
                3 -> ADAPTIVE_DRAFT
                4 -> CLASSIC
                else -> ADAPTIVE
            }
        }
    }
}
