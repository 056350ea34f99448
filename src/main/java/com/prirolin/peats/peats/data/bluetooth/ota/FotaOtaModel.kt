/*
 * Drives a firmware upgrade over an SPP link through the ABOta engine, as a singleton IOtaUpgrade.
 * connect resets the shared flags, finds the connected device by MAC, wires one SppManager as both
 * ABOta's send callback and the source of link events, and opens it. startUpgrade reads the
 * firmware file and either hands it to ABOta at once when the link is ready or parks it in
 * pendingOtaData. Whichever of startUpgrade and onBluetoothReady first sees both the data and a
 * ready link calls prepareToUpdate, once. ABOta then reports status codes to OtaEventListener,
 * which starts the transfer on ready and turns progress, completion and failure into OtaState
 * callbacks, while received bytes feed handleData and each sent chunk triggers nextRun.
 */
package com.prirolin.peats.peats.data.bluetooth.ota

import android.bluetooth.BluetoothDevice
import com.bluetrum.fota.abota.ABOta
import com.prirolin.peats.peats.data.bluetooth.fota.BluetoothEventListener
import com.prirolin.peats.peats.data.bluetooth.fota.BluetoothManager
import com.prirolin.peats.peats.data.bluetooth.fota.SppManager
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ktx.authorizedAddress
import com.prirolin.peats.peats.ktx.authorizedName
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.getBluetoothDeviceOfConnectedByMac
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

object FotaOtaModel : IOtaUpgrade {

    /**
     * Created on first use and kept for the life of the process, so every connection reuses the
     * same engine; that is why connect and disconnect detach its listener and send callback.
     */
    private val abOTa by lazy { ABOta() }
    private val otaEventListener = OtaEventListener()
    private val bluetoothEventListener = BluetoothListener()
    private var isUpgrading = false
    private var btManager: BluetoothManager? = null
    /**
     * Assigned only when connect finds a matching device; disconnect checks isInitialized before
     * reading it.
     */
    private lateinit var _bluetoothDevice: BluetoothDevice
    private lateinit var onUpgrade: (OtaState) -> Unit
    private lateinit var onConnected: suspend (BluetoothDevice) -> Unit
    /**
     * Together these flags make setOtaData, prepareToUpdate and startOTA each run at most once per
     * connection; connect and disconnect reset all of them.
     */
    private var isOtaDataSet = false // 标记OTA数据是否已设置
    private var pendingOtaData: ByteArray? = null // 保存待设置的OTA数据
    private var isPrepareToUpdateCalled = false // 标记 prepareToUpdate() 是否已调用
    private var isStartOTACalled = false // 标记 startOTA() 是否已调用

    override fun startUpgrade(
        path: String,
        onUpgrade: (OtaState) -> Unit,
    ) {
        Timber.d("startUpgrade: 开始升级，path=$path")
        this.onUpgrade = onUpgrade
        isUpgrading = true
        // 重置状态，准备新的OTA流程
        isOtaDataSet = false
        isStartOTACalled = false
        // runBlocking holds the caller until the file is read and handed off, so a read failure is
        // reported through onUpgrade before startUpgrade returns.
        runBlocking(Dispatchers.IO) {
            // Any read error, such as a missing file, becomes null after being logged.
            val bytes = kotlin.runCatching { File(path).readBytes() }
                .onFailure { Timber.e(it) }
                .getOrNull()

            if (bytes == null) {
                Timber.e("读取文件失败")
                isUpgrading = false
                onUpgrade(OtaState.UpdateFail("读取文件失败"))
                // Leaves only the blocking block, with no pending data stored, so a later ready
                // event will not start anything.
                return@runBlocking
            }

            Timber.d("startUpgrade: 读取文件成功，大小=${bytes.size} bytes")

            // 双重检查：btManager不为null 且 isReady() 返回 true
            if (btManager?.isReady() == true) {
                Timber.d("startUpgrade: 设备已连接，立即设置OTA数据")
                abOTa.setOtaData(bytes)
                isOtaDataSet = true
                pendingOtaData = null
                // 如果 prepareToUpdate 还未调用，现在调用它
                if (!isPrepareToUpdateCalled) {
                    Timber.d("startUpgrade: 数据已设置，调用 prepareToUpdate()")
                    isPrepareToUpdateCalled = true
                    abOTa.prepareToUpdate()
                }
            } else {
                Timber.d("startUpgrade: 设备未连接，保存数据等待连接完成")
                // 保存文件数据，等待设备连接完成后再设置
                pendingOtaData = bytes
            }
        }
    }

    override suspend fun connect(
        targetClassicAddress: String,
        onConnected: suspend (BluetoothDevice) -> Unit,
    ) {
        // Main.immediate runs the body on the main thread without redispatching when already
        // there.
        withContext(Dispatchers.Main.immediate){
            // 清理状态，确保每次连接都是干净的
            Timber.d("connect: 开始连接设备，重置状态")
            // 清理 abOTa 的状态
            try {
                // Detaching first leaves the engine with no listener or send path while the flags
                // below are reset.
                abOTa.setEventListener(null)
                abOTa.setSendCallback(null)
                Timber.d("connect: 已清理 abOTa 的监听器和回调")
            } catch (e: Exception) {
                Timber.w(e, "connect: 清理 abOTa 状态时出错")
            }
            isPrepareToUpdateCalled = false
            isOtaDataSet = false
            isStartOTACalled = false
            pendingOtaData = null
            isUpgrading = false

            this@FotaOtaModel.onConnected = onConnected
            // Attached before the device lookup, so it stays attached even when the lookup fails
            // and the method returns early.
            abOTa.setEventListener(otaEventListener)

            // 使用 targetClassicAddress 作为 MAC 地址查找设备
            _bluetoothDevice = getBluetoothDeviceOfConnectedByMac(targetClassicAddress) ?: run {
                Timber.e("未找到设备：$targetClassicAddress")
                // With no matching connected device, no link is opened and onConnected is never
                // called; _bluetoothDevice keeps any earlier value.
                return@withContext
            }

            Timber.d("开始连接设备：${_bluetoothDevice.authorizedName}[$targetClassicAddress]")

            // sendCallback 在 open() 之前设置
            val sppManager = SppManager(_bluetoothDevice)
            // The same SppManager is ABOta's outbound path and the source of ready, receive and
            // send events for BluetoothListener.
            btManager = sppManager
            abOTa.setSendCallback(sppManager)
            btManager?.setEventListener(bluetoothEventListener)
            btManager?.open()
        }
    }

    override suspend fun disconnect(): String {
        Timber.d("disconnect: 断开连接，清理状态")
        btManager?.close()
        // 清理状态
        try {
            abOTa.setEventListener(null)
            abOTa.setSendCallback(null)
        } catch (e: Exception) {
            Timber.w(e, "disconnect: 清理 abOTa 状态时出错")
        }
        isPrepareToUpdateCalled = false
        isUpgrading = false
        isOtaDataSet = false
        isStartOTACalled = false
        pendingOtaData = null
        Timber.d("disconnect: 状态清理完成")
        // Returns the device's address, or an empty string when connect never found a device.
        return if (::_bluetoothDevice.isInitialized) {
            _bluetoothDevice.authorizedAddress
        } else {
            Timber.w("disconnect: _bluetoothDevice 未初始化")
            ""
        }
    }

    override suspend fun reconnect() {
        Timber.d("reconnect: 重新连接设备")
        // Reuses the callback stored by the last connect when there is one; both branches read
        // _bluetoothDevice, so an earlier connect must have found a device.
        if (::onConnected.isInitialized) {
            connect(_bluetoothDevice.address, onConnected)
        } else {
            Timber.w("reconnect: onConnected 未初始化，使用空回调")
            connect(_bluetoothDevice.address)
        }
    }

    private class OtaEventListener : ABOta.EventListener {
        override fun onStatusChanged(status: Int, value: Int) {
            Timber.d("onStatusChanged: status: $status, value: $value")
            // Codes outside 0 to 7 are only logged.
            when (status) {
                0 -> otaReady()
                1 -> otaStart()
                2 -> otaUpdating(value)
                3 -> otaPause()
                4 -> otaContinue()
                5 -> otaFinish()
                6 -> otaWaitFinish()
                7 -> otaStatusFail(value)
            }
        }

        private fun otaReady() {
            Timber.d("otaReady: 准备就绪, isStartOTACalled=$isStartOTACalled, isOtaDataSet=$isOtaDataSet")
            // 防止重复调用 startOTA()
            if (isStartOTACalled) {
                Timber.w("otaReady: startOTA() 已调用过，忽略重复调用")
                return
            }

            // 确保数据已设置
            if (!isOtaDataSet) {
                Timber.e("otaReady: OTA数据未设置，无法开始升级")
                onUpgrade(OtaState.UpdateFail("OTA数据未设置"))
            } else {
                // The flag is set before startOTA so a repeated ready status does not restart the
                // transfer.
                isStartOTACalled = true
                Timber.d("otaReady: 调用 startOTA()")
                abOTa.startOTA()
            }
        }

        private fun otaStart() {
            Timber.d("otaStart: 正在升级固件...")
        }

        private fun otaUpdating(value: Int) {
            Timber.d("otaUpdating: 升级进度=$value%")
            // The value is a percentage scaled to a fraction: 45 becomes 0.45.
            onUpgrade(
                OtaState.Upgrading(value.toDouble() / 100)
            )
        }

        private fun otaPause() {
            Timber.d("otaPause: 升级已暂停")
        }

        private fun otaContinue() {
            Timber.d("otaContinue: 升级已继续")
        }

        private fun otaFinish() {
            Timber.d("otaFinish:  升级完成")
            isUpgrading = false
            onUpgrade(OtaState.UpdateCompleted)
        }

        private fun otaWaitFinish() {
            // Completion is reported as soon as the transfer ends; otaFinish sends the same state,
            // so if both statuses arrive UpdateCompleted is delivered twice.
            isUpgrading = false
            onUpgrade(OtaState.UpdateCompleted)
            Timber.d("otaWaitFinish:  数据传输完成，等待升级完成, 设备将自动重启...")
        }

        private fun otaStatusFail(value: Int) {
            // Known failure codes map to fixed texts and any other code to a generic one; that
            // text is what UpdateFail carries.
            val text = when (value) {
                1 -> "固件相同"
                2 -> "Key不对应"
                11 -> "CRC错误"
                4097 -> "设备拒绝升级"
                4099 -> "接收超时"
                4100 -> "TWS已断开，停止升级"
                else -> "未知错误"
            }
            Timber.e("otaStatusFail: $value  $text!!")
            isUpgrading = false
            onUpgrade(OtaState.UpdateFail(text))
        }

        override fun onReceiveVersion(version: Int) {
            Timber.d("onReceiveVersion: $version")
            // Each 4-bit nibble of the low 16 bits is one version part, most significant first:
            // 0x1234 prints as 1.2.3.4.
            Timber.d(
                "获取到固件版本号：%s", String.format(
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
            Timber.i("onReceiveChannel: ${if (isLeftChannel) "左耳" else "右耳"}")
        }
    }

    private class BluetoothListener : BluetoothEventListener {
        override fun onBluetoothReady() {
            Timber.d("onBluetoothReady: isPrepareToUpdateCalled=$isPrepareToUpdateCalled, isOtaDataSet=$isOtaDataSet, pendingOtaData=${pendingOtaData != null}")
            // runBlocking holds this callback's thread until the suspend onConnected finishes, so
            // the pending data and prepareToUpdate always follow the connection callback.
            runBlocking {
                // 通知连接完成
                onConnected(_bluetoothDevice)
            }

            // 如果有待设置的OTA数据，先设置数据
            if (pendingOtaData != null && !isOtaDataSet) {
                Timber.d("onBluetoothReady: 设置待设置的OTA数据")
                abOTa.setOtaData(pendingOtaData!!)
                isOtaDataSet = true
                pendingOtaData = null
            }

            // 确保 prepareToUpdate 只调用一次
            // 注意：只有在升级流程启动后（isOtaDataSet == true）才调用 prepareToUpdate
            if (!isPrepareToUpdateCalled) {
                if (!isOtaDataSet) {
                    Timber.w("onBluetoothReady: OTA数据未设置，等待 startUpgrade() 调用")
                    // Returning here leaves isPrepareToUpdateCalled false, so a later
                    // startUpgrade, seeing the link ready, calls prepareToUpdate itself.
                    return
                }

                // 标记为已调用，防止重复调用
                isPrepareToUpdateCalled = true
                Timber.d("onBluetoothReady: OTA数据已设置，调用 prepareToUpdate()")
                abOTa.prepareToUpdate()
            } else {
                Timber.w("onBluetoothReady: prepareToUpdate() 已调用过，忽略重复调用")
            }
        }

        override fun onReceive(data: ByteArray?) {
            Timber.d("onReceive: data=${data?.toHex()}")
            // Incoming bytes go straight to the engine, which parses them and raises the status
            // callbacks above.
            abOTa.handleData(data)
        }

        override fun onSend(data: ByteArray?) {
            Timber.d("onSend: data=${data?.toHex()}")
            // Each completed send lets the engine push its next chunk, pacing the transfer to the
            // link.
            abOTa.nextRun()
        }
    }
}
