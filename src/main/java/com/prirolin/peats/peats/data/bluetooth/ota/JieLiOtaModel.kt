/*
 * Runs a firmware upgrade over Bluetooth through OTAManager and implements IOtaUpgrade as a
 * singleton. The upgrade waits on two flags. startUpgrade stores the firmware path and sets uriOk.
 * The connection callback sets initOk when a link reports status 1. Both paths call otaStart,
 * which only proceeds once both flags are true, so the path and the connection may come in either
 * order. Progress and results from upgradeCallback are passed to the lambda that startUpgrade
 * stored.
 */
package com.prirolin.peats.peats.data.bluetooth.ota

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
 * 杰理 OTA 升级
 */
@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
object JieLiOtaModel : IOtaUpgrade {

    private val otaManager: OTAManager by lazy {
        OTAManager(BaseApplication.application)
    }
    private val bluetoothHelper: BluetoothHelper by lazy {
        BluetoothHelper.getInstance()
    }

    /**
     * Both flags are set to true and cleared again when an upgrade stops, is cancelled or fails.
     */
    private var uriOk = false
    private var initOk = false

    // 升级状态回调
    private lateinit var onUpgrade: (OtaState) -> Unit

    // 最新连接
    var _classicAddress: String? = null

    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {

        // This must be stored before any upgrade event arrives, because every upgradeCallback
        // method reads this lateinit property.
        this.onUpgrade = onUpgrade

        otaManager.bluetoothOption.setFirmwareFilePath(path)
        uriOk = true
        Timber.tag(this::class.simpleName ?: "")
            .d("设置升级文件本地路径（initOk=$initOk, uriOk=$uriOk）：localUri = $path")

        // If the connection has not reported success yet, this call does nothing, and the upgrade
        // starts later from onConnection instead.
        otaStart()
    }

    override suspend fun connect(targetClassicAddress: String, onConnected: suspend (BluetoothDevice) -> Unit) {
        // The address is kept so that reconnect can reuse it.
        _classicAddress = targetClassicAddress
        Timber.tag(javaClass.simpleName).i("杰理 OTA 升级：当前方式：SPP")
        // The callback registration, the connect call and onConnected all run on the main
        // dispatcher.
        withContext(Dispatchers.Main){
            otaManager.registerBluetoothCallback(bluetoothCallback)
            // If no connected device matches the address, nothing is connected and onConnected is
            // never called.
            getBluetoothDeviceOfConnectedByMac(targetClassicAddress)?.let {
                val connectResult = bluetoothHelper.connectDevice(it)
                if (connectResult) {
                    onConnected(it)
                }
            }
        }
    }

    private fun otaStart() {
        // For example, if a path is set but no status 1 has been seen yet, initOk is false and the
        // upgrade does not start.
        if (initOk && uriOk) {
            Timber.d("OTA 升级开始")
            otaManager.startOTA(upgradeCallback)
        }
    }

    private val bluetoothCallback = object : BtEventCallback() {
        override fun onConnection(device: BluetoothDevice, status: Int) {
            Timber.d("onConnection: device=$device, status=$status")
            // status 2 / 0：断开已连接的设备
            if ((status == 2 || status == 0)
                && bluetoothHelper.connectedDevice != null
            ) {
                bluetoothHelper.disconnectDevice(bluetoothHelper.connectedDevice)
            }
            // status 1：连接成功
            if (status == 1) {
                initOk = true
                Timber.d("OTA 初始化完成-回调连接成功 （initOk=$initOk, uriOk=$uriOk）")
                // This skips starting again while an upgrade is already running, for example when
                // the link reports status 1 a second time during an upgrade.
                if(!otaManager.isOTA){
                    otaStart()
                }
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
            // Progress is divided by 100, so a reported 45.0 becomes 0.45.
            onUpgrade.invoke(OtaState.Upgrading(progress.toDouble() / 100))
        }

        override fun onStopOTA() {
            Timber.d("onStopOTA: ")
            uriOk = false
            initOk = false
            onUpgrade.invoke(OtaState.UpdateCompleted)
        }

        override fun onCancelOTA() {
            Timber.d("onCancelOTA: ")
            uriOk = false
            initOk = false
            onUpgrade.invoke(OtaState.UpdateFail("OTA升级被取消"))
        }

        override fun onError(error: BaseError) {
            Timber.e("onError: error=%s", error)
            uriOk = false
            initOk = false
            // The failure message joins the error's code, subCode, opCode and message into one
            // string.
            onUpgrade.invoke(
                OtaState.UpdateFail(
                    "code=${error.code},subCode=${error.subCode},opCode=${error.opCode},errMsg=${error.message}"
                )
            )
        }

    }

    override suspend fun disconnect(): String? {
        // Returns the address of the device that was connected, or null when no device was held.
        return bluetoothHelper.connectedDevice.let {
            bluetoothHelper.disconnectDevice(it)
            Timber.d("断开连接：${it?.address}")
            it?.address
        }
    }

    override suspend fun reconnect() {
        // This needs connect to have run first: if _classicAddress is still null, the !! throws.
        connect(_classicAddress!!)
    }

}
