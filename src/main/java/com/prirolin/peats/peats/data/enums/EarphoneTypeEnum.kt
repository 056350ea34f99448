/*
 * Maps an integer earphone style code to one of three styles, each with a text mark.
 */
package com.prirolin.peats.peats.data.enums

enum class EarphoneTypeEnum(val mark: String, val code: Int) {
    INEAR("入耳式", 0),
    SEMIINEAR("半入耳式", 1),
    HANGING("挂式", 2);

    companion object {
        /**
         * A null or unmatched code falls back to INEAR.
         */
        fun getEarphoneStyleByCode(code: Int?): EarphoneTypeEnum {
            return entries.firstOrNull { it.code == code } ?: INEAR
        }
    }
}
