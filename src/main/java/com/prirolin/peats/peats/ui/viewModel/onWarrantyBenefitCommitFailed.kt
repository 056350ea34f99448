/*
 * Handles a thrown commit error the way WarrantyBenefitCommitCollector handles a false result:
 * dismisses the warranty benefit, restores bottom navigation, logs a warning and toasts.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.widget.Toast
import com.prirolin.peats.R
import timber.log.Timber

internal fun HomeViewModel.onWarrantyBenefitCommitFailed(
    exception: Throwable,
    onShowBottomNav: (Boolean) -> Unit,
    context: Context,
) {
    warrantyBenefitDismiss()
    onShowBottomNav(true)
    Timber.w(exception)
    // The failure text is shown whatever the exception type.
    Toast.makeText(
        context,
        context.getString(R.string.string_warranty_order_commit_fail_tips),
        Toast.LENGTH_LONG,
    ).show()
}
