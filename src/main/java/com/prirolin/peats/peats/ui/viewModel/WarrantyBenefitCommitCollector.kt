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
     * Every emitted value, true or false, dismisses the warranty benefit, restores the navigation
     * and shows the success toast. The value is only logged.
     */
    override suspend fun emit(value: Boolean) {
        Timber.d("saveWarrantyOrderInfo: $value")
        viewModel.warrantyBenefitDismiss()
        onShowBottomNav(true)
        Toast.makeText(
            context,
            context.getString(R.string.string_warranty_order_commit_success_tips),
            Toast.LENGTH_LONG,
        ).show()
    }
}
