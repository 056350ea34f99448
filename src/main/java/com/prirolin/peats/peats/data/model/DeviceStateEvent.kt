/*
 * Sealed set of Bluetooth connection events, so a when over DeviceStateEvent can cover every case;
 * most events carry the device involved, which may be null.
 */
package com.prirolin.peats.peats.data.model

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.peats.data.enums.BluetoothErrorEnum

sealed class DeviceStateEvent {
    data class OnStateOn(val on: Boolean) : DeviceStateEvent()

    data class OnStartConnect(val device: BluetoothDevice?) : DeviceStateEvent()

    data class OnConnecting(val device: BluetoothDevice?) : DeviceStateEvent()

    data class OnConnected(val device: BluetoothDevice?) : DeviceStateEvent()

    /**
     * Carries an error enum instead of a device, so this event does not say which device failed.
     */
    data class OnConnectFailure(val failure: BluetoothErrorEnum) : DeviceStateEvent()

    data class OnDisconnected(val device: BluetoothDevice?) : DeviceStateEvent()
}
