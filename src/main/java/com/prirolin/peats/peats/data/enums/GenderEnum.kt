/*
 * Maps a gender code from 0 to 2 to an enum entry carrying a displayName Int.
 */
package com.prirolin.peats.peats.data.enums

import com.prirolin.peats.R

enum class GenderEnum(val displayName: Int, val code: Int) {
    UNKNOWN(R.string.string_secret, 0),
    MALE(R.string.string_gender_male, 1),
    FEMALE(R.string.string_gender_female, 2);

    companion object {
        /**
         * Any other code, e.g. 3 or -1, returns UNKNOWN, the same result as code 0.
         */
        fun getGenderByCode(code: Int): GenderEnum {
            return entries.firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
