package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.mvi.FindHeadphonesScreenEvent
import timber.log.Timber

// Collects the connection state for as long as the caller's coroutine lives.
suspend fun FindHeadphonesViewModel.observeConnectState(address: String?) {
    BtConnectStatusModel.state.collect {
        Timber.d("连接状态:$it")
        // A missing address counts as the current device.
        val currentDevice = address == null || address == repo.getCurrentClassicAddress()
        // Buttons are gray unless the app is connected to this device.
        val gray = !(it.appConnected && currentDevice)
        sendEvent(FindHeadphonesScreenEvent.OnGrayButton(gray))
        // The tip shows when the system is connected but the app is not.
        updateButtonTips(it.systemConnected && !it.appConnected)
    }
}
