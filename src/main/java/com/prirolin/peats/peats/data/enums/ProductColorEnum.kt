/*
 * Pairs each product color with a display-name string resource and its numeric device code; lookup
 * by code defaults to BLACK.
 */
package com.prirolin.peats.peats.data.enums

import androidx.annotation.StringRes
import com.prirolin.peats.R

/**
 * Name：产品颜色标志
 * Desc：目前是提供的产品信息，除了BLACK, WHITE, Purple, Pink, Gold。
 */
enum class ProductColorEnum(@StringRes val displayName: Int, val code: Int) {
    BLACK(R.string.string_black, 0x00),
    WHITE(R.string.string_white, 0x01),
    Purple(R.string.string_purple, 0x02),
    Pink(R.string.string_pink, 0x03),
    Gold(R.string.string_gold, 0x04),
    ;

    companion object {
        fun getProductColorByCode(code: Int?): ProductColorEnum {
            // A null code, or any value outside 0x00 to 0x04, resolves to BLACK.
            return entries.find { code != null && it.code == code } ?: BLACK
        }
    }
}
