/*
 * Shows a short request-failed toast using the view model's app context, so it does not need an
 * activity.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.widget.Toast
import com.prirolin.peats.R

class ShowRequestFailedToast(
    private val viewModel: HomeViewModel
) {
    fun show() {
        Toast.makeText(viewModel.appContext, R.string.string_request_failed, Toast.LENGTH_SHORT)
            .show()
    }
}
