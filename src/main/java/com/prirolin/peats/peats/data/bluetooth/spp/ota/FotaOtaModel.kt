/*
 * Runs a firmware update over an SPP Bluetooth link through the ABOta engine. connect finds an
 * already connected device by MAC, creates an SppManager that ABOta sends through, and opens it.
 * When the link reports ready, the caller's onConnected runs and then ABOta prepares. startUpgrade
 * should follow: it loads the firmware file into ABOta and starts it. ABOta status events become
 * OtaState callbacks, incoming bytes are fed back to ABOta, and each finished send moves it to its
 * next step, all through this singleton's shared lateinit fields.
 */
package com.prirolin.peats.peats.data.bluetooth.spp.ota

import android.bluetooth.BluetoothDevice
import com.bluetrum.fota.abota.ABOta
import com.prirolin.peats.peats.data.bluetooth.fota.BluetoothEventListener
import com.prirolin.peats.peats.data.bluetooth.fota.BluetoothManager
import com.prirolin.peats.peats.data.bluetooth.fota.SppManager
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ktx.getAuthorizedAddress
import com.prirolin.peats.peats.ktx.getAuthorizedName
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.getBluetoothDeviceOfConnectedByMac
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import timber.log.Timber

object FotaOtaModel :
    IOtaUpgrade {

    /**
     * Set only when connect finds the device. Until then onBluetoothReady throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _bluetoothDevice: BluetoothDevice

    /**
     * Stored by connect and invoked from onBluetoothReady; a later connect replaces it.
     */
    private lateinit var onConnected: (suspend (BluetoothDevice) -> Unit)

    /**
     * Stored by startUpgrade; a status 2, 6 or 7 event arriving before any startUpgrade call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onUpgrade: ((OtaState) -> Unit)

    /**
     * Created on first use and shared by every connect and upgrade on this object.
     */
    private val abOTa: ABOta by lazy {
        ABOta()
    }
    private lateinit var btManager: BluetoothManager

    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        this.onUpgrade = onUpgrade
        // Blocks the calling thread until the file is read, the 300 ms wait ends and startOTA
        // returns.
        runBlocking(Dispatchers.IO) {
            val result = runCatching {
                File(path).readBytes()
            }
            result.exceptionOrNull()?.let {
                Timber.e(it)
            }
            // On a read failure it reports UpdateFail and returns.
            val bytes = result.getOrNull() ?: let {
                Timber.e("读取文件失败")
                onUpgrade(OtaState.UpdateFail("读取文件失败"))
                return@runBlocking
            }
            // The firmware bytes must be on ABOta before startOTA is called.
            abOTa.otaData = bytes
            delay(300)
            abOTa.startOTA()
        }
    }


    override suspend fun connect(
        address: String,
        onConnected: suspend (BluetoothDevice) -> Unit
    ) {
        this.onConnected = onConnected
        // The listener is attached even when the device lookup below fails.
        abOTa.eventListener = otaEventListener
        // With no matching connected device it returns early: no SppManager is created, so
        // onConnected never fires.
        val device = getBluetoothDeviceOfConnectedByMac(address) ?: let {
            Timber.e("device is null!!")
            return
        }
        this._bluetoothDevice = device
        val name = device.getAuthorizedName()
        Timber.d("开始连接设备：$name[$address]")
        this.btManager = SppManager(_bluetoothDevice)
        // ABOta's outgoing data goes through this manager, so it is wired before open lets the
        // link become ready.
        abOTa.setSendCallback(btManager)
        btManager.setEventListener(bluetoothEventListener)
        btManager.open()
    }

    override suspend fun disconnect(): String {
        // Both guards let disconnect run before or after a failed connect; then it returns an
        // empty address instead of throwing.
        if (::btManager.isInitialized) btManager.close()
        return if (::_bluetoothDevice.isInitialized) _bluetoothDevice.getAuthorizedAddress() else ""
    }

    private val otaEventListener = object : ABOta.EventListener {
        override fun onStatusChanged(status: Int, value: Int) {
            Timber.d("onStatusChanged: status: $status, value: $value")
            // Only statuses 2, 6 and 7 reach onUpgrade; the others are only logged, and any status
            // outside 0..7 is ignored.
            when (status) {
                0 -> {
                    otaReady()
                }
                1 -> {
                    otaStart()
                }
                2 -> {
                    otaUpdating(value)
                }
                3 -> {
                    otaPause()
                }
                4 -> {
                    otaContinue()
                }
                5 -> {
                    otaFinish()
                }
                6 -> {
                    otaWaitFinish()
                }
                // A failure is logged and reported to onUpgrade as UpdateFail.
                7 -> {
                    // value 是错误码
                    otaStatusFail(value)
                }
            }
        }

        private fun otaReady() {
            Timber.d("otaReady: 准备就绪")
        }

        private fun otaStart() {
            Timber.d("otaStart: 正在升级固件...")
        }

        private fun otaUpdating(progress: Int) {
            Timber.d("otaUpdating: 升级进度=${progress}%")
            onUpgrade(OtaState.Upgrading(progress))
        }

        private fun otaPause() {
            Timber.d("otaPause: 升级已暂停")
        }

        private fun otaContinue() {
            Timber.d("otaContinue: 升级已继续")
        }

        private fun otaFinish() {
            Timber.d("otaFinish:  升级完成")
        }

        // Reports completion once data transfer ends, while the device is still finishing and
        // restarting on its own.
        private fun otaWaitFinish() {
            onUpgrade(OtaState.UpdateCompleted)
            Timber.d("otaWaitFinish:  数据传输完成，等待升级完成, 设备将自动重启...")
        }

        private fun otaStatusFail(errorCode: Int) {
            // Known error codes map to fixed messages and any other code gets the unknown-error
            // message; for example, 4099 is reported as UpdateFail with the receive-timeout
            // message.
            val errorReason = when (errorCode) {
                1 -> {
                    "固件相同"
                }
                2 -> {
                    "Key不对应"
                }
                11 -> {
                    "CRC错误"
                }
                4097 -> {
                    "设备拒绝升级"
                }
                4099 -> {
                    "接收超时"
                }
                4100 -> {
                    "TWS已断开，停止升级"
                }
                else -> "未知错误"
            }
            Timber.e("otaStatusFail: $errorCode  $errorReason!!")
            onUpgrade(OtaState.UpdateFail(errorReason))
        }

        override fun onReceiveVersion(version: Int) {
            // 每 4 位表示版本号的一段
            Timber.d("onReceiveVersion: $version")
            Timber.d(
                "获取到固件版本号：%s",
                String.format(
                    Locale.getDefault(),
                    "版本号：%d.%d.%d.%d",
                    version shr 12 and 0xf,
                    version shr 8 and 0xf,
                    version shr 4 and 0xf,
                    version and 0xf
                )
            )
        }

        override fun onReceiveTwsInfo(isTws: Boolean, isTwsConnected: Boolean) {
            Timber.i("onReceiveTwsInfo: isTws: $isTws, isTwsConnected: $isTwsConnected")
        }

        override fun onReceiveChannel(isLeftChannel: Boolean) {
            // isLeftChannel为true，表示当前连接设备为左耳机
            Timber.i("onReceiveChannel: ${if (isLeftChannel) "左耳" else "右耳"}")
        }
    }

    private val bluetoothEventListener = object : BluetoothEventListener {
        override fun onBluetoothReady() {
            Timber.d("onBluetoothReady: ")
            // Blocks this listener thread until the caller's onConnected finishes, so
            // prepareToUpdate always runs after it.
            runBlocking {
                onConnected(_bluetoothDevice)
            }
            abOTa.prepareToUpdate()
        }

        override fun onReceive(data: ByteArray?) {
            Timber.d("onReceive: data=${data?.toHex()}")
            // Incoming bytes, null included, are passed straight to ABOta, which turns them into
            // the status and info callbacks above.
            abOTa.handleData(data)
        }

        override fun onSend(data: ByteArray?) {
            Timber.d("onSend: data=${data?.toHex()}")
            // Each completed send tells ABOta to push its next packet, so sends go out one after
            // another.
            abOTa.nextRun()
        }

    }
}
