/*
 * Builds one row of a lazy list of enum options. It looks up the item at the index, marks it
 * selected when it equals currStatus, and passes a remembered check handler to the row. A null
 * currStatus leaves every row unselected.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

public class PromptToneLanguageItemContent(
    private val items: List<FunctionStatusEnum>,
    private val currStatus: FunctionStatusEnum?,
    private val onCheckedChange: (FunctionStatusEnum) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    @NonRestartableComposable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or the lookup throws.
        val item = items[index]
        val selected = item == currStatus
        // Keyed on the callback and the item, so the same handler object is reused across
        // recompositions until either one changes.
        val onItemChecked = remember(onCheckedChange, item) {
            PromptToneLanguageItemChecked(onCheckedChange = onCheckedChange, item = item)
        }
        val modifier = Modifier
        SingleChoiceItem(
            modifier = modifier,
            selected = selected,
            onCheckedChange = onItemChecked,
            item = item,
        )
    }
}
