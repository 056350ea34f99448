/*
 * Defines the immutable events a custom-key screen sends into its MVI flow: an ANC availability
 * flag, background and left/right device image URIs, and a key-mapping list.
 */
package com.prirolin.peats.peats.mvi

import androidx.compose.runtime.Immutable
import com.prirolin.peats.base.mvi.UiEvent
import com.prirolin.peats.peats.data.enums.CustomKeyFunctionEnum
import com.prirolin.peats.peats.data.enums.CustomKeyOptionEnum

@Immutable
sealed class CustomKeyEvent : UiEvent {

    @Immutable
    data class OnInitHasAncStatus(
        val hasAnc: Boolean
    ) : CustomKeyEvent()

    @Immutable
    data class UpdateImages(
        val bgImageUri: String,
        val deviceLeftUri: String,
        val deviceRightUri: String,
    ) : CustomKeyEvent()

    /**
     * Each pair links an option to a function, and either side may be null.
     */
    @Immutable
    data class OnUpdateKeyMap(
        val mapList: List<Pair<CustomKeyOptionEnum?, CustomKeyFunctionEnum?>>,
    ) : CustomKeyEvent()

}
