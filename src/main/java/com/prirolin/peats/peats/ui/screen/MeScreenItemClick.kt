/*
 * Builds a click handler that picks one of five actions from a Common item's id. For example, id 7
 * runs action5 when state.sign is true, action6 when it is false, and nothing when it is null.
 * Other ids and the other item kinds do nothing.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.mvi.MeScreenState
import com.prirolin.peats.peats.mvi.MenuItemUiState.MeItem2

private fun MeScreenItemClick(
    item: MeItem2,
    state: MeScreenState,
    action2: () -> Unit,
    action3: () -> Unit,
    action4: () -> Unit,
    action5: () -> Unit,
    action6: () -> Unit
): () -> Unit = {
    when (item) {
        is MeItem2.Common -> when (item.id) {
            0L -> action2()
            1L -> action3()
            2L -> action4()
            5L -> action5()
            6L -> action6()
            7L -> state.sign?.let { sign -> if (sign == true) action5() else action6() }
        }
        is MeItem2.OpenBrowser -> { /* 无实现操作 */ }
        is MeItem2.OpenUrl -> { /* 无实现操作 */ }
    }
}
