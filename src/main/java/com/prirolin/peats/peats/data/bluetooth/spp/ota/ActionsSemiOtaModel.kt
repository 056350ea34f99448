/*
 * Runs a firmware upgrade over an SPP link with the Actions Bluetooth library, as a single shared
 * object whose fields hold the current device, OTA manager, callbacks and address. connect saves
 * the caller's callback and, on the main dispatcher, rebuilds the device and OTA manager before
 * connecting; the connection listener then hands the device to that callback. startUpgrade loads
 * the file and prepares the manager, and the OTA listener starts the transfer once preparation
 * finishes, reporting progress, completion or failure through onUpgrade. Calls must run in the
 * order connect, then startUpgrade, then disconnect, because the lateinit manager and device exist
 * only after initialization.
 */
package com.prirolin.peats.peats.data.bluetooth.spp.ota

import android.bluetooth.BluetoothDevice
import com.actions.bluetooth.ota.OTAManager
import com.actions.bluetooth.ota.RemoteStatus
import com.actions.ibluz.factory.BluzDeviceFactory
import com.actions.ibluz.factory.IBluzDevice
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.UUIDServices
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ktx.getAuthorizedName
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.getBluetoothDeviceOfConnectedByMac
import com.prirolin.peats.peats.util.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

internal object ActionsSemiOtaModel : IOtaUpgrade {
    private lateinit var bluzDevice: IBluzDevice
    private lateinit var filePath: String
    private lateinit var onUpgrade: (OtaState) -> Unit
    private lateinit var otaManager: OTAManager
    /**
     * Defaults to a no-op so a connection reported before any connect call invokes nothing.
     */
    private var connectedCallback: suspend (bluetooth: BluetoothDevice) -> Unit = {}
    /**
     * Set only inside the coroutine launched by connect, so it can still be null right after
     * connect returns; disconnect relies on it.
     */
    private var deviceAddress: String? = null

    private val otaListener = object : OTAManager.OTAListener {
        /**
         * 升级状态
         *
         * 回调 STATE_PREPARED 时调用 [OTAManager.upgrade] 发起升级
         *
         * @param state
         * 升级状态
         */
        override fun onStatus(state: Int) {
            // The states come from the manager's listener and match the names in the log texts;
            // unknown state is reported as a failure, transferred as completion, and only prepared
            // triggers an action.
            when (state) {
                0 -> {
                    Timber.w("onStatus: STATE_UNKNOW")
                    onUpgrade(OtaState.UpdateFail)
                }
                1 -> Timber.d("onStatus: STATE_IDLE")
                2 -> Timber.d("onStatus: STATE_PREPARING")
                3 -> {
                    Timber.d("onStatus: STATE_PREPARED")
                    // Blocks the listener's thread until upgrade has been called on the main
                    // thread, so the transfer starts before this callback returns.
                    runBlocking(Dispatchers.Main) {
                        performOTAUpgrade()
                    }
                }
                4 -> Timber.d("onStatus: STATE_TRANSFERRING")
                5 -> {
                    Timber.d("onStatus: STATE_TRANSFERRED")
                    onUpgrade(OtaState.UpdateCompleted)
                }
                else -> Timber.d("onStatus: state = $state")
            }
        }

        /**
         * 发起OTA 升级
         */
        private fun performOTAUpgrade() {
            otaManager.upgrade()
        }

        /**
         * 接收到音频数据
         *
         * @param psn     音频包序号
         * @param len     音频数据大小
         * @param data    音频数据
         */
        override fun onAudioDataReceived(psn: Int, len: Int, data: ByteArray?) {
            Timber.d(
                "onAudioDataReceived: psn = $psn, len = $len, data = ${data?.toHex()}"
            )
        }

        /**
         * 远端设备状态
         *
         * @param status
         * @see RemoteStatus
         */
        override fun onRemoteStatusReceived(status: RemoteStatus?) {
            Timber.d("onRemoteStatusReceived: status = $status")
        }

        /**
         * OTA 升级进度
         */
        override fun onProgress(progress: Int, total: Int) {
            // For example, progress 50 of total 200 logs 25% (integer division) and reports
            // Upgrading(0.25) as a fraction from 0 to 1.
            Timber.d("onProgress: progress = $progress / $total (${progress * 100 / total}%)")
            onUpgrade(OtaState.Upgrading(progress.toDouble() / total))
        }

        /**
         * OTA 升级过程中的错误信息
         *
         * @param errcode 错误码
         * @param errmsg  错误信息
         */
        override fun onError(errcode: Int, errmsg: String?) {
            Timber.e("onError: errcode = $errcode, errmsg = $errmsg")
            onUpgrade(OtaState.UpdateFail)
        }
    }

    private val discoveryListener = object : IBluzDevice.OnDiscoveryListener {
        /**
         * 蓝牙连接状态的改变
         *
         * @param device 蓝牙设备
         * @param state  蓝牙连接状态
         */
        override fun onConnectionStateChanged(device: BluetoothDevice?, state: Int) {
            Timber.d(
                "onConnectionStateChanged: state = $state ${device?.getAuthorizedName()}[${device?.address}] "
            )
            // 14: ConnectionState.SPP_FAILURE
            if (state == 14) {
                Timber.w(
                    "onConnectionStateChanged: state=ConnectionState.SPP_FAILURE !! " +
                            "${device?.getAuthorizedName()}[${device?.address}]"
                )
            }
        }

        /**
         * 开始搜索蓝牙设备
         */
        override fun onDiscoveryStarted() {
            Timber.d("onDiscoveryStarted")
        }

        /**
         * 结束搜索蓝牙设备
         */
        override fun onDiscoveryFinished() {
            Timber.d("onDiscoveryFinished")
        }

        /**
         * 找到蓝牙设备
         *
         * @param device
         */
        override fun onFound(device: BluetoothDevice?) {
            Timber.d("onFound: ${device?.getAuthorizedName()}[${device?.address}]")
        }
    }

    private val connectListener = object : IBluzDevice.OnConnectionListener {
        /**
         * 设备已连接
         *
         * @param device
         */
        override fun onConnected(device: BluetoothDevice?) {
            Timber.d(
                "onConnected: ${device?.getAuthorizedName()}[${device?.address}]"
            )
            // Blocks the library's callback thread until the caller's suspend callback has
            // finished.
            runBlocking {
                // the callback receives the device as reported, even when it is null
                @Suppress("UNCHECKED_CAST")
                (connectedCallback as suspend (BluetoothDevice?) -> Unit)(device)
            }
        }

        /**
         * 设备已断开
         *
         * @param device
         */
        override fun onDisconnected(device: BluetoothDevice?) {
            Timber.d(
                "onDisconnected: ${device?.getAuthorizedName()}[${device?.address}]"
            )
        }
    }

    /**
     * Needs otaManager from initActionsSemi, so calling it before connect's coroutine has run
     * throws for an uninitialized lateinit property; the STATE_PREPARED callback then starts the
     * transfer.
     */
    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        this.onUpgrade = onUpgrade
        filePath = path
        otaManager.setOTAFile(path)
        otaManager.prepare()
    }

    override suspend fun connect(
        address: String,
        onConnected: suspend (BluetoothDevice) -> Unit
    ) {
        this.connectedCallback = onConnected
        // Returns at once; initialization and the connection run later on the main thread, and the
        // result arrives through connectListener.
        getCoroutineScope().launch(Dispatchers.Main) {
            initActionsSemi()
            this@ActionsSemiOtaModel.deviceAddress = address
            bluzDevice.connect(address.getBluetoothDeviceOfConnectedByMac())
        }
    }

    /**
     * Stops and releases the OTA manager first; when no address was ever stored it returns early,
     * leaving bluzDevice connected state and resources as they were. null is returned on both
     * paths.
     */
    override suspend fun disconnect(): String? {
        otaManager.cancel()
        otaManager.release()
        val device = bluzDevice
        val address = deviceAddress ?: return null
        device.disconnect(address.getBluetoothDeviceOfConnectedByMac())
        bluzDevice.release()
        return null
    }

    internal fun initActionsSemi() {
        // Releases the objects of an earlier connection so repeated connects replace, rather than
        // add to, the device and manager; the listener objects themselves are reused.
        if (this::bluzDevice.isInitialized) {
            bluzDevice.release()
        }
        if (this::otaManager.isInitialized) {
            otaManager.cancel()
            otaManager.release()
        }
        // The UUID is set on the factory before the device is created, so the new device uses the
        // SPP service UUID.
        BluzDeviceFactory.setUUID(UUIDServices.SPP.uuid)
        bluzDevice =
            BluzDeviceFactory.getDevice(
                BaseApplication.appContext,
                "SPP_ONLY"
            )
        // 设置搜索连接状态监听
        bluzDevice.setOnDiscoveryListener(discoveryListener)

        //设置连接状态监听
        bluzDevice.setOnConnectionListener(connectListener)

        // 新建OTAManager， 并传入 <BluzIO>
        val bluzIO = bluzDevice.io
        // The manager writes to the device's IO, so it is rebuilt whenever bluzDevice is.
        otaManager = OTAManager(bluzIO)

        // OTA 升级过程中的监听接口
        otaManager.setListener(otaListener)
    }
}
