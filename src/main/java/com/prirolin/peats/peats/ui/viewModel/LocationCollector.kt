/*
 * Listens to location updates and keeps the latest one as the last known position while the
 * headphones are connected.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.findheadphones.ILocationRepository

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class LocationCollector(private val model: HomeViewModel) :
    FlowCollector<ILocationRepository.Location?> {
    /**
     * Null values, and values that arrive while disconnected, are dropped and leave the stored
     * location unchanged.
     */
    override suspend fun emit(value: ILocationRepository.Location?) {
        Timber.d("当前位置: $value")
        // 耳机已连接时记录最近一次位置
        if (BtConnectStatusModel.state.value.isConnected() && value != null) {
            model.locationRepo.setLastLocation(value)
        }
    }
}
