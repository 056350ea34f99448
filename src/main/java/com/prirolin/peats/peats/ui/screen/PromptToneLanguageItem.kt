/*
 * List item that shows the prompt tone language card with the function's available statuses and
 * its current status.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function

/**
 * 提示语言项内容
 */
@Composable
internal fun LazyItemScope.PromptToneLanguageItem(
    function: Function,
    onLangChange: (Function, FunctionStatusEnum) -> Unit
) {
    // The selected status is paired with this same function before it reaches the caller, so the
    // handler knows which function changed.
    PromptToneLanguageCard(
        Modifier,
        function.statusList,
        function.currStatus
    ) { newStatus -> onLangChange(function, newStatus) }
}
