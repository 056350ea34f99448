/*
 * List item showing a reset jump row; clicking it does not reset anything itself but sets the
 * shared flag that shows the reset dialog.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R

/**
 * 恢复出厂设置项内容
 */
@Composable
internal fun LazyItemScope.ResetItemContent(
    showResetDialog: MutableState<Boolean>
) {
    JumpPageItem(
        title = stringResource(R.string.string_reset)
    ) { showResetDialog.value = true }
}
