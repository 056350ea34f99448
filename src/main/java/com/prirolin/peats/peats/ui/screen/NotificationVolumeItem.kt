/*
 * List item that shows the notification sound volume card, reading its value from the screen state
 * and passing every change straight to the caller.
 */
package com.prirolin.peats.peats.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prirolin.peats.peats.mvi.MoreFeatureScreenState

/**
 * 通知音量项内容
 */
@Composable
internal fun LazyItemScope.NotificationVolumeItem(
    onNotificationVolumeLevel: (Float) -> Unit,
    state: MoreFeatureScreenState
) {
    NotificationSoundVolumeCard(
        Modifier,
        onValueChange = { onNotificationVolumeLevel(it) },
        value = state.notificationVolume
    )
}
