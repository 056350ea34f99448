// Stand-in for the BES OTA SDK (com.bes.*, not served by any registry): its Bluetooth helper.
package com.bes.bessdk.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

object BtHeleper {
    fun getBluetoothAdapter(context: Context): BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
}
