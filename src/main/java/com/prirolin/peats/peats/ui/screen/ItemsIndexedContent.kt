/*
 * Draws the list row at an index by passing the FunctionEnum's display name, its command bytes as
 * hex and its demo statuses to Function.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.ktx.toHex

private class ItemsIndexedContent(
    private val items: List<FunctionEnum>,
    private val onApply: (String, String?) -> Unit,
): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = with(scope) {
        items[index].run{
            // A missing get result stays null, but a missing get or set command becomes an empty
            // string.
            Function(
                displayName,
                commandGetResult?.toHex(),
                commandGet?.toHex() ?: "",
                commandSet?.toHex() ?: "",
                demoStatusList,
                remember(onApply) {
                    // Keyed on onApply, so the same ApplyHandler is reused across recompositions
                    // until the callback changes.
                    ApplyHandler(onApply)
                }
            )
        }
    }
}
