/*
 * Immutable UI state for the online service screen; each field defaults to empty, false or null.
 */
package com.prirolin.peats.peats.mvi

import androidx.compose.runtime.Immutable
import com.prirolin.peats.base.mvi.UiState

@Immutable
data class OnlineServiceScreenState(
    val isLoading: Boolean = false,
    val qrCodeImageUrl: String = "",
    val icon: String = "",
    val appUserNickname: String = "",
    val workTime: String = "",
    val tel: String = "",
    val jumpAppLink: String = "",
    val email: String = "",
    val isChina: Boolean = false,
    val error: Throwable? = null
) : UiState {
    companion object {
        /**
         * Reusable all-defaults instance, equal to a no-argument constructor call.
         */
        val default: OnlineServiceScreenState = OnlineServiceScreenState()
    }
}
