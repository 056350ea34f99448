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
    override fun invoke(p1: LazyItemScope, p2: Int) = with(p1) {
        // get and set commands fall back to an empty string when absent, but the result command
        // stays null.
        items[p2].run{
            Function(
                displayName,
                commandGetResult?.toHex(),
                commandGet?.toHex() ?: "",
                commandSet?.toHex() ?: "",
                demoStatusList,
                remember(onApply) {
                    ApplyHandler(onApply)
                }
            )
        }
    }
}
