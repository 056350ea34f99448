/*
 * Lists the chip schemes keyed by their code string, with a lookup from code to scheme.
 */
package com.prirolin.peats.peats.data.enums

enum class ChipSchemeEnum(val code: String, val displayName: String) {
    QUALCOMM("QUALCOMM", ""),
    WUQI("WUQI", ""),
    /**
     * The code uses a hyphen, so a lookup must pass "QCY-WUQI" and not the entry name.
     */
    QCY_WUQI("QCY-WUQI", ""),
    JIELI("JIELI", ""),
    ACTIONS("ACTIONS", ""),
    SMARTLINK("SMARTLINK", ""),
    AIROHA("AIROHA", ""),
    FOTA("FOTA", ""),
    BES("BES", ""),;

    companion object {
        /**
         * The match is exact and case-sensitive, so "qualcomm" returns null.
         */
        fun getChipScheme(code:String):ChipSchemeEnum?{
            return entries.find { code==it.code}
        }
    }
}
