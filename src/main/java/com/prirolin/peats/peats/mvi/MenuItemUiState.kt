/*
 * Defines the kinds of menu entry, each keyed by an Int title resource. Every subclass overrides
 * title and passes it up to the sealed base, so an exhaustive when must handle all four.
 */
package com.prirolin.peats.peats.mvi

import androidx.compose.ui.graphics.vector.ImageVector

sealed class MenuItemUiState(open val title: Int) {
    data class MeItem(
        override val title: Int,
        val icon: ImageVector,
    ) : MenuItemUiState(title)

    data class MeItem2(
        override val title: Int,
        val iconId: Int,
        val horizontalDirection: Boolean = false,
    ) : MenuItemUiState(title)

    /**
     * onClick defaults to a no-op. Lambdas compare by reference, so two DeviceItems with equal
     * fields but different lambdas are not equal.
     */
    data class DeviceItem(
        override val title: Int,
        val content: String,
        val unread: Int = 0,
        val onClick: () -> Unit = {},
    ) : MenuItemUiState(title)

    data class SettingItem(
        override val title: Int,
    ) : MenuItemUiState(title)
}
