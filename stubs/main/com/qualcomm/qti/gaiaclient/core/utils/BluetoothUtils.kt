// Stand-in for the Qualcomm GAIA client SDK's Bluetooth helpers, which no registry serves.
package com.qualcomm.qti.gaiaclient.core.utils

import android.bluetooth.BluetoothManager
import android.content.Context

object BluetoothUtils {
    /** The platform adapter; null on a device without Bluetooth. */
    fun getBluetoothAdapter(context: Context) =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
}
