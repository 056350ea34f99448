/*
 * Passes a throwable unchanged to outputCatchAndToast and returns that extension's result.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.ktx.outputCatchAndToast

internal fun handleBluetoothConnectionLogError(throwable: Throwable) = throwable.outputCatchAndToast()
