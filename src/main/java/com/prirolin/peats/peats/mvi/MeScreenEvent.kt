/*
 * Declares the Me screen's events: replacing the web mall list, toggling the China web mall
 * dialog, and supplying initial profile fields.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class MeScreenEvent : UiEvent {

    data class UpdateWebMallList(val list: List<Pair<String, String>>) : MeScreenEvent()

    data class ShowChinaWebMallDialog(val china: Boolean) : MeScreenEvent()

    data class InitData(
        val avatarUri: String,
        val nickname: String,
        val email: String,
    ) : MeScreenEvent()

}
