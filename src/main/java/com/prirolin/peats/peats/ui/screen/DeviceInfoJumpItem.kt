/*
 * Adds a lazy-list entry, callable only within LazyItemScope, showing the device info string
 * through JumpPageItem and forwarding clicks to navigateDeviceInfo.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prirolin.peats.R

@Composable
fun LazyItemScope.DeviceInfoJumpItem(navigateDeviceInfo: () -> Unit) {
    JumpPageItem(
        title = stringResource(R.string.string_device_info),
        onClick = navigateDeviceInfo
    )
}
