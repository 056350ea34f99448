/*
 * Runs a JieLi firmware upgrade over SPP. connect registers the Bluetooth event callback and
 * connects the device, and startUpgrade stores the firmware path and the listener. The upgrade
 * starts only once both the connection flag and the path flag are set, so whichever arrives second
 * triggers otaStart. Upgrade callbacks are turned into OtaState values for the stored listener,
 * and both flags are cleared when an upgrade begins.
 */
package com.prirolin.peats.peats.data.bluetooth.spp.ota

import android.bluetooth.BluetoothDevice

import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.helper.jieli.bluetooth.BluetoothHelper
import com.prirolin.peats.peats.data.bluetooth.helper.jieli.ota.OTAManager
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.util.getBluetoothDeviceOfConnectedByMac

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * 杰理OTA模块
 */
object JieLiOtaModel : IOtaUpgrade {
    private val otaManager by lazy { OTAManager(BaseApplication.getApplication()) }

    private val bluetoothHelper by lazy { BluetoothHelper.getInstance() }
    private val bluetoothCallback = object : BtEventCallback() {
        override fun onConnection(device: BluetoothDevice, status: Int) {
            Timber.d("onConnection: device=$device, status=$status")
            // Status 0 or 2 clears initOk so a path set later cannot start an upgrade on a dropped
            // link.
            if (status == 2 || status == 0) {
                initOk = false
            }
            if ((status == 2 || status == 0) && bluetoothHelper.connectedDevice != null) {
                // 关闭连接
                bluetoothHelper.disconnectDevice(bluetoothHelper.connectedDevice)
            }
            if (status == 1) {
                initOk = true
                Timber.d("OTA 初始化完成-回调连接成功 （initOk=$initOk, uriOk=$uriOk）")
                // A reconnect while an upgrade is already running must not call otaStart a second
                // time.
                if (otaManager.isOTA) {
                    return
                }
                otaStart()
            }
        }

        override fun onMandatoryUpgrade(device: BluetoothDevice?) {
            super.onMandatoryUpgrade(device)
            Timber.w("onMandatoryUpgrade: 强制升级: %s", device)
        }
    }

    private val upgradeCallback = object : IUpgradeCallback {
        override fun onStartOTA() {
            Timber.d("onStartOTA: ")
        }

        override fun onNeedReconnect(addr: String?, isNewReconnectWay: Boolean) {
            Timber.d("onNeedReconnect: address=[$addr],isNewReconnectWay=$isNewReconnectWay")
        }

        override fun onProgress(type: Int, progress: Float) {
            Timber.v("onProgress: type=$type, progress=$progress")
            // Progress arrives on a 0 to 100 scale and is reported on a 0 to 1 scale, e.g. 42.0
            // becomes 0.42.
            onUpgrade.invoke(OtaState.Upgrading(progress / 100.toDouble()))
        }

        override fun onStopOTA() {
            Timber.d("onStopOTA: ")
            onUpgrade.invoke(OtaState.UpdateCompleted)
        }

        override fun onCancelOTA() {
            Timber.d("onCancelOTA: ")
            onUpgrade.invoke(OtaState.UpdateFail)
        }

        override fun onError(error: BaseError) {
            Timber.e("onError: error=%s", error)
            onUpgrade.invoke(OtaState.UpdateFail)
        }
    }

    /**
     * Assigned in startUpgrade before uriOk is set, and otaStart requires uriOk, so this is set
     * before startOTA can fire any upgrade callback.
     */
    private lateinit var onUpgrade: (OtaState) -> Unit

    private var initOk = false
    private var uriOk = false

    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        this.onUpgrade = onUpgrade
        otaManager.bluetoothOption.firmwareFilePath = path
        uriOk = true
        Timber.tag(this::class.simpleName ?: "").d("设置升级文件本地路径（initOk=$initOk, uriOk=$uriOk）：localUri = $path")
        otaStart()
    }

    override suspend fun connect(address: String, onConnected: suspend (BluetoothDevice) -> Unit) {
        Timber.tag(javaClass.simpleName).i("杰理 OTA 升级：当前方式：SPP")
        // Registration and connection run on the main thread. If no connected device matches the
        // address, it returns without calling onConnected, and the callback stays registered.
        withContext(Dispatchers.Main) {
            otaManager.registerBluetoothCallback(bluetoothCallback)
            val device = getBluetoothDeviceOfConnectedByMac(address) ?: return@withContext
            if (bluetoothHelper.connectDevice(device)) {
                onConnected.invoke(device)
            }
        }
    }

    private fun otaStart() {
        // Both flags are cleared before startOTA, so the next upgrade needs a fresh connection
        // event and a fresh path.
        if (initOk && uriOk) {
            Timber.d("OTA 升级开始")
            initOk = false
            uriOk = false
            otaManager.startOTA(upgradeCallback)
        }
    }

    /**
     * Returns the address of the device that was connected, or null if there was none.
     */
    override suspend fun disconnect(): String? {
        val connectedDevice = bluetoothHelper.connectedDevice
        bluetoothHelper.disconnectDevice(connectedDevice)
        Timber.d("断开连接：" + connectedDevice?.address)
        return connectedDevice?.address
    }


}
