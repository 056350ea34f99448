// Stand-in for the WuQi Bluetooth SDK (org.wuqi.*, not served by any registry): the SPP link.
package org.wuqi.android.wuqibluetooth.communication.spp

import org.wuqi.android.wuqibluetooth.communication.BluetoothMode

class BluetoothModeSpp : BluetoothMode()
