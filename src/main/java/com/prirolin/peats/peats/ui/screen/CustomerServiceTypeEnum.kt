/*
 * Maps customer service types to a string code and a title string resource; fromCode finds a type
 * by its code and throws IllegalArgumentException when nothing matches, such as "3".
 */
package com.prirolin.peats.peats.ui.screen

import androidx.annotation.StringRes
import com.prirolin.peats.R

enum class CustomerServiceTypeEnum(
    val code: String,
    @StringRes val titleStringRes: Int,
) {
    ONLINE_SERVICE(
        "1",
        R.string.string_online_service
    ),
    SOCIAL_MEDIA("2", R.string.string_contact_us);

    fun isOnlineService(): Boolean {
        return this == ONLINE_SERVICE
    }

    companion object {
        fun fromCode(code: String): CustomerServiceTypeEnum {
            return entries.find { it.code == code } ?: throw IllegalArgumentException("Unknown code: $code")
        }
    }
}
