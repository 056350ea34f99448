// Stand-in for the WuQi Bluetooth SDK (org.wuqi.*, not served by any registry): device-information replies.
package org.wuqi.android.wuqibluetooth.upgrade.mapper

/** Receives the device's raw information reply. */
abstract class MutualDeviceInfo {
    abstract fun receiveOriginalData(response: ByteArray)
}

object DeviceMutualMapper {
    /** Main and sub version (first two bytes, unsigned) of an information reply; null if it is shorter. */
    fun analysisDeviceInformationReturnResult(response: ByteArray): Array<String>? =
        if (response.size < 2) null else Array(2) { (response[it].toInt() and 0xFF).toString() }
}
