package com.prirolin.peats.peats.data.bluetooth.helper.jieli.ota

import android.content.Context
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import com.prirolin.peats.peats.data.bluetooth.helper.jieli.bluetooth.BluetoothHelper

/**
 * The app's JieLi OTA manager: runs the SDK's upgrade over [BluetoothHelper]'s link, hands the
 * SDK the device's replies and passes the link's connection changes on to the registered callbacks.
 */
class OTAManager(context: Context) : BluetoothOTAManager(context) {

    private val helper = BluetoothHelper.getInstance()

    init {
        helper.onConnection = ::onBtDeviceConnection
        helper.onData = ::onReceiveDeviceData
    }

    override fun sendDataToDevice(data: ByteArray) = helper.write(data)
}
