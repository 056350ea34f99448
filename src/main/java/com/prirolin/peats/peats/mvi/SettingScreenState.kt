/*
 * Holds the setting screen's UI state as an ordered list of setting menu items, each labelled by a
 * string resource title.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState

/**
 * setting Screen UI State
 */
data class SettingScreenState(
    val items: List<MenuItemUiState.SettingItem>
) : UiState {
    companion object {
        /**
         * A single shared instance that lists two items in display order: account and security
         * first, then language.
         */
        val default = SettingScreenState(
            items = listOf(
                /**
                 * account and security
                 **/
                MenuItemUiState.SettingItem(
                    title = R.string.string_account_and_security,
                ),
                /**
                 * language settings
                 **/
                MenuItemUiState.SettingItem(
                    title = R.string.string_language,
                )
            )
        )
    }

}
