// Stand-in for the JieLi OTA SDK's BtEventCallback: the Bluetooth events an OTA manager passes on.
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

public abstract class BtEventCallback {
    /** status: 0 disconnected, 1 connected, 2 connect failed. */
    public void onConnection(BluetoothDevice device, int status) {}

    public void onMandatoryUpgrade(BluetoothDevice device) {}
}
