/*
 * Maps numeric purchase-channel codes to named channels.
 */
package com.prirolin.peats.peats.data.enums

enum class BuyChannelEnum(val displayName: String, val code: Int) {
    AMAZON("", 1),
    OTHER("", 2),

    // 默认值
    UNKNOWN("", 0);

    companion object {
        /**
         * Any mark other than 1 or 2, including 0, yields UNKNOWN, never null.
         */
        fun getBuyChannelByMark(mark: Int): BuyChannelEnum {
            return entries.firstOrNull { it.code == mark } ?: UNKNOWN
        }
    }
}
