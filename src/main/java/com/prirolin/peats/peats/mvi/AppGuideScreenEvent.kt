/*
 * Events that move the app guide forward a page or replace its set of images.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiEvent

sealed class AppGuideScreenEvent : UiEvent {
    data object Next : AppGuideScreenEvent()
    data class UpdateImages(
        val images: List<AppGuideScreenState.GuideImage>
    ) : AppGuideScreenEvent()
}
