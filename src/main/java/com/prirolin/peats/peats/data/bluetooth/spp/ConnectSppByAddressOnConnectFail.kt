/*
 * Turns a failed connection attempt into an app-disconnected event, tagging the device's
 * authorized name as a connection failure.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ktx.authorizedName

/*
连接失败回调
 */
internal class ConnectSppByAddressOnConnectFail(
    private val bluetoothDevice: BluetoothDevice?
) {
    suspend operator fun invoke() {
        // If bluetoothDevice is null, the string template puts "null" in the name and the address
        // is null.
        BtConnectStatusModel.sendAppDisconnectedEvent(
            name = "${bluetoothDevice?.authorizedName}(连接失败)",
            address = bluetoothDevice?.address
        )
    }
}
