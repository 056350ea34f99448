/*
 * List item showing a jump row titled with the firmware upgrade string; clicking it calls the
 * given navigation callback directly.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R

/**
 * OTA升级页面跳转项内容
 */
@Composable
internal fun LazyItemScope.OtaUpgradeItemContent(
    navigateOtaUpgrade: () -> Unit
) {
    JumpPageItem(
        title = stringResource(R.string.string_firmware_upgrade),
        onClick = navigateOtaUpgrade
    )
}
