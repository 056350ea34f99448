/*
 * Wraps the upstream advertisement flow, and each collect starts a fresh upstream collection
 * through a TargetAddressFilterCollector. As a result, only the target device's advertisements
 * reach the given collector.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import com.juul.kable.PlatformAdvertisement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 设备过滤.
 */
class TargetAddressFilterFlow(
    private val upstream: Flow<PlatformAdvertisement>, private val targetAddress: String
) : Flow<PlatformAdvertisement> {

    override suspend fun collect(collector: FlowCollector<PlatformAdvertisement>) {
        return upstream.collect(TargetAddressFilterCollector(collector, targetAddress))
    }
}
