package com.prirolin.peats.peats.data.bluetooth.helper.jieli.ota

import android.content.Context
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import com.prirolin.peats.peats.data.bluetooth.helper.jieli.bluetooth.BluetoothHelper

/**
 * The app's JieLi OTA manager: runs the SDK's upgrade over [BluetoothHelper]'s link and passes its
 * connection changes on to the registered callbacks.
 */
class OTAManager(context: Context) : BluetoothOTAManager(context) {

    private val helper = BluetoothHelper.getInstance()

    init {
        helper.onConnection = ::onBtDeviceConnection
    }

    override fun sendDataToDevice(data: ByteArray) = helper.write(data)
}
