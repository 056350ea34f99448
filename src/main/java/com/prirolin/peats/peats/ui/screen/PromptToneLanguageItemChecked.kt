/*
 * Adapts a Boolean checked callback into a choice of a single enum item.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionStatusEnum

internal class PromptToneLanguageItemChecked(
    private val onCheckedChange: (FunctionStatusEnum) -> Unit,
    private val item: FunctionStatusEnum,
) : (Boolean) -> Unit {
    override fun invoke(newChecked: Boolean) {
        // Unchecking is ignored, so this handler never clears the choice. Only checking an item
        // reports it.
        if (newChecked) onCheckedChange(item)
    }
}
