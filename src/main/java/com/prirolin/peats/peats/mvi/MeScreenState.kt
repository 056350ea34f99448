/*
 * Holds the Me screen's UI state: the profile fields, the current destination, the menu entries,
 * and the web-mall dialog flag with its list of string pairs. The companion's initial() builds the
 * starting value: empty profile strings, Destinations.Me as the screen, a fixed eight-entry menu
 * and an empty mall list. The class implements UiState.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.common.constant.Destinations

/**
 * As a data class, changes are made by copy(). Only showChinaWebMallDialog has a default (false),
 * so every caller of the constructor must pass chinaWebMallList, even when it is empty.
 */
data class MeScreenState(
    val avatarUri: String,
    val nickname: String,
    val email: String,
    val screen: Destinations,
    val items: List<MenuItemUiState.MeItem2>,
    val showChinaWebMallDialog: Boolean = false,
    val chinaWebMallList: List<Pair<String, String>>,
) : UiState {
    companion object {
        /**
         * The menu order here is the order of the list. The first five entries leave
         * horizontalDirection at its default of false, and the last three (manual, contact, online
         * service) set it to true. Titles and icons are Android resource IDs, not text.
         */
        fun initial(): MeScreenState {
            return MeScreenState(
                avatarUri = "", nickname = "", email = "",
                screen = Destinations.Me,
                items = listOf<MenuItemUiState.MeItem2>(
                    MenuItemUiState.MeItem2(title = R.string.website_mall, iconId = R.drawable.app_icon_menu_2),
                    MenuItemUiState.MeItem2(title = R.string.string_title_qa, iconId = R.drawable.app_icon_more),
                    MenuItemUiState.MeItem2(title = R.string.string_feedback, iconId = R.drawable.app_icon_cards),
                    MenuItemUiState.MeItem2(
                        title = R.string.string_app_about,
                        iconId = R.drawable.app_image_logo_bg_transparent
                    ),
                    MenuItemUiState.MeItem2(title = R.string.string_setting, iconId = R.drawable.app_icon_setting),
                    MenuItemUiState.MeItem2(
                        title = R.string.string_product_manual,
                        iconId = R.drawable.icon_product_manual_book,
                        horizontalDirection = true
                    ),
                    MenuItemUiState.MeItem2(
                        title = R.string.string_contact_us,
                        iconId = R.drawable.icon_contact_us,
                        horizontalDirection = true
                    ),
                    MenuItemUiState.MeItem2(
                        title = R.string.string_online_service,
                        iconId = R.drawable.icon_online_service,
                        horizontalDirection = true
                    )
                ),
                chinaWebMallList = listOf()
            )
        }
    }
}
