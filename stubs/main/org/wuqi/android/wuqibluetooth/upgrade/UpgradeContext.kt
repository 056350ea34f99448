// Stand-in for the WuQi Bluetooth SDK (org.wuqi.*, not served by any registry): a plain upgrade that reads the
// firmware file, reports progress through its length, then success (code 100000).
package org.wuqi.android.wuqibluetooth.upgrade

import org.wuqi.android.wuqibluetooth.communication.ICommunicationMode
import org.wuqi.android.wuqibluetooth.upgrade.mapper.MutualDeviceInfo
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

interface UpdateUIListener {
    fun updateUI(code: Int, any: Any?)
    fun updateProgress(code: Int, progress: Int)
}

/** Link state the app sets: 2 = connected. */
object SyncDeviceState {
    @JvmStatic
    var connectStatus: Int = 0
}

abstract class HandleUpgrade(val communicationMode: ICommunicationMode) {
    var mutualDeviceInfo: MutualDeviceInfo? = null
        private set

    fun setMutualDeviceInfo(info: MutualDeviceInfo) {
        mutualDeviceInfo = info
    }
}

class UpgradeModeSpp(communicationMode: ICommunicationMode) : HandleUpgrade(communicationMode)

class UpgradeContext(val handleUpgrade: HandleUpgrade, private val path: String) {
    private var updateUI: UpdateUIListener? = null
    private var operationListen: BluetoothOperationListen? = null
    @Volatile private var cancelled = false
    private var sent = 0

    fun setUpdateUI(listener: UpdateUIListener) {
        updateUI = listener
    }

    fun setBluetoothOperationListen(listener: BluetoothOperationListen) {
        operationListen = listener
    }

    fun start() {
        sent = 0
        resume()
    }

    /** Goes on from where the transfer stopped. */
    fun resume() {
        cancelled = false
        thread {
            val firmware = try {
                File(path).readBytes()
            } catch (e: IOException) {
                updateUI?.updateUI(UPGRADE_FAILED, e.message)
                return@thread
            }
            while (sent < firmware.size) {
                if (cancelled) return@thread
                sent = minOf(sent + PACKET_SIZE, firmware.size)
                updateUI?.updateProgress(0, (sent * 100L / firmware.size).toInt())
            }
            updateUI?.updateUI(UPGRADE_SUCCESS, path)
        }
    }

    fun cancel() {
        cancelled = true
    }

    /** Asks the app to reconnect or drop the link while the device restarts. */
    interface BluetoothOperationListen {
        fun reConnectBluetooth()
        fun disconnectBluetooth()
    }

    private companion object {
        const val UPGRADE_SUCCESS = 100000
        const val UPGRADE_FAILED = -100000
        const val PACKET_SIZE = 512
    }
}
