/*
 * Logs the throwable and emits nothing, matching the shape of a flow catch action, so the flow
 * simply ends after an error.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.juul.kable.PlatformAdvertisement
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * 搜索 BLE 错误.
 */
internal object ConnectErrorHandler : suspend (FlowCollector<PlatformAdvertisement>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<PlatformAdvertisement>, e: Throwable) {
        Timber.e(e)
    }
}
