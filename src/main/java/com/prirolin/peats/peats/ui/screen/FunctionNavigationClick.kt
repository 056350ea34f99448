/*
 * Click handler that sends one function entry to its navigation callback, choosing the callback by
 * the function's enum value each time it is invoked.
 */
package com.prirolin.peats.peats.ui.screen

import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.model.Function
import timber.log.Timber

internal class FunctionNavigationClick(
    private val function: Function,
    private val navigateCustomKey: () -> Unit,
    private val navigateFitInspection: () -> Unit,
    private val navigateFindHeadphones: () -> Unit
): Function0<Unit> {
    override fun invoke() {
        // Only three enum values lead to a screen, and each callback is called with no arguments.
        when (function.functionEnum) {
            FunctionEnum.CUSTOM_KEY -> {
                navigateCustomKey.let { it() }
            }
            FunctionEnum.FIT_INSPECTION -> {
                navigateFitInspection.let { it() }
            }
            FunctionEnum.FIND_HEADPHONES_LEFT -> {
                navigateFindHeadphones.let { it() }
            }
            else -> {
                Timber.w("页面跳转异常！！ function=$function")
            }
        }
    }

}
