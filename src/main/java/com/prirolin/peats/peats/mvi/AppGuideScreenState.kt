/*
 * Keeps the app guide's pages and which one is shown, plus a default three-page setup built from
 * one template image.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.R
import com.prirolin.peats.base.mvi.UiState

data class AppGuideScreenState(
    val images: List<GuideImage>,
    /** Index of the guide page shown. */
    val currentPage: Int = 0,
) : UiState {
    /**
     * One guide page: an optional uri, a required drawable resource, and optional title and
     * description text.
     */
    data class GuideImage(
        val uri: String? = null,
        val drawResId: Int,
        val title: String?,
        val description: String?
    ) {
        companion object {
            /**
             * Template for guide pages; callers copy it and change only the fields they need.
             */
            val Default = GuideImage(
                drawResId = R.drawable.image_app_guide_logo_plant,
                title = "App guide",
                description = "App guide description",
            )
        }
    }

    companion object {
        /**
         * Three copies of the template with the same drawable, opening on page 0.
         */
        val default = AppGuideScreenState(
            images = listOf(
                GuideImage.Default.copy(drawResId = R.drawable.image_app_guide_logo_plant),
                GuideImage.Default.copy(drawResId = R.drawable.image_app_guide_logo_plant),
                GuideImage.Default.copy(drawResId = R.drawable.image_app_guide_logo_plant),
            )
        )
    }
}
