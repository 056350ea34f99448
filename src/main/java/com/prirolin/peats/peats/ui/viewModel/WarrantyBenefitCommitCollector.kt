package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.widget.Toast
import com.prirolin.peats.R
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class WarrantyBenefitCommitCollector(
    private val viewModel: HomeViewModel,
    private val onShowBottomNav: (Boolean) -> Unit,
    private val context: Context,
) : FlowCollector<Boolean> {
    /**
     * Every emitted value, true or false, dismisses the warranty benefit and restores the
     * navigation; true shows the success toast, false the failure toast.
     */
    override suspend fun emit(value: Boolean) {
        Timber.d("saveWarrantyOrderInfo: $value")
        viewModel.warrantyBenefitDismiss()
        onShowBottomNav(true)
        Toast.makeText(
            context,
            context.getString(if (value) R.string.string_warranty_order_commit_success_tips else R.string.string_warranty_order_commit_fail_tips),
            Toast.LENGTH_LONG,
        ).show()
    }
}
