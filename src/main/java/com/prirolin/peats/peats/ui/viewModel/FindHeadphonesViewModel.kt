package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.findheadphones.ILocationRepository
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FindHeadphonesViewModel {
    fun initMapAndroidLocation(initSuccess: (Boolean) -> Unit) = viewModelScope.launch {
        val initResult = locationRepo.initMapAndroidLocation()
        // The callback always runs on the main thread.
        withContext(Dispatchers.Main) {
            initSuccess(initResult)
        }
    }

    fun refreshLastLocation(address: String?) = viewModelScope.launch {
        // Stored location of the given device first, otherwise the phone's current location
        val initLocation = address?.let { locationRepo.getLastLocation(it).firstOrNull() }
            ?: locationRepo.getCurrentMyLocation().firstOrNull()
        Timber.d("refreshLastLocation：initLocation=$initLocation")

        // Sent once right away, and null when neither source yields a value, before the ongoing
        // collection below takes over.
        sendEvent(FindHeadphonesScreenEvent.OnUpdateEarLocation(initLocation))

        // With no address given, the repository's classic address is used instead. This collection
        // keeps the coroutine running and forwards every later update.
        val lastLocation = locationRepo.getLastLocation(
            address ?: locationRepo.getClassicAddress()
        )
        // An upstream error is logged and ends the updates instead of failing the coroutine.
        lastLocation.catch {
            Timber.w(it)
        }.collect {
            Timber.d("刷新最新一次定位: $it")
            sendEvent(FindHeadphonesScreenEvent.OnUpdateEarLocation(it))
        }
    }

    private fun listenerLocation() = viewModelScope.launch {
        locationRepo.getCurrentMyLocation().collect(object : FlowCollector<ILocationRepository.Location?> {
            override suspend fun emit(value: ILocationRepository.Location?) {
                sendEvent(FindHeadphonesScreenEvent.OnUpdateMyLocation(value))
                Timber.d("当前位置: $value")
                // The phone's position is stored as the headphones' last location only while
                // Bluetooth reports connected. Null positions still reach the UI but are never
                // stored.
                if (BtConnectStatusModel.state.value.isConnected && value != null)
                    locationRepo.setLastLocation(value)
            }
        })
    }

    private fun listenerLeftRingStatus() = viewModelScope.launch {
        locationRepo.leftRingStatus.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                sendEvent(FindHeadphonesScreenEvent.OnLeftBeep(value))
            }
        })
    }

    private fun listenerRightRingStatus() = viewModelScope.launch {
        locationRepo.rightRingStatus.collect(object : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                sendEvent(FindHeadphonesScreenEvent.OnRightBeep(value))
            }
        })
    }
}
