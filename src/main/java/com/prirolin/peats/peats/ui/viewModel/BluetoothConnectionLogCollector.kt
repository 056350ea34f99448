/*
 * A flow collector that only writes each emitted Boolean result to the Timber info log.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal object BluetoothConnectionLogCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = Timber.i(
        "上传连接日志(连接成后3s): result = $value",
    )
}
