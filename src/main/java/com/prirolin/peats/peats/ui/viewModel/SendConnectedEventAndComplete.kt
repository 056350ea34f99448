package com.prirolin.peats.peats.ui.viewModel

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ktx.authorizedName

/**
 * Sends the app connected event for the device, then invokes onComplete
 */
suspend fun sendConnectedEventAndComplete(device: BluetoothDevice?, onComplete: () -> Unit) {
    // A null device sends a null name and a null address.
    val deviceName = device?.authorizedName
    val deviceAddress = device?.address
    BtConnectStatusModel.sendAppConnectedEvent(deviceName, deviceAddress, isOtaUpgrade = false)
    // onComplete only runs after the connected event has been sent.
    onComplete.invoke()
}
