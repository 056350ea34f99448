/*
 * Wraps a toast text, a view model and an image index into a no-argument callback that shows the
 * toast and then removes the image path at that index.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.ui.viewModel.FeedbackViewModel

class FeedbackImageRemoveAction(
    private val text: String, private val viewModel: FeedbackViewModel, private val index: Int
) : () -> Unit {

    override fun invoke() {
        text.showI18nToast()
        viewModel.removeImagePaths(index)
    }
}
