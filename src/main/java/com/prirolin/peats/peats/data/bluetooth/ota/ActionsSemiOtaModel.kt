/*
 * Runs a firmware upgrade over an SPP link, using a Bluz device and an OTAManager built on that
 * device's io stream. connect stores the callback and address, then on the main dispatcher
 * rebuilds both objects through initActionsSemi and connects to the already connected device with
 * that MAC. The connection listener then hands the device to the stored callback. startUpgrade
 * depends on that setup having run: it sets the file and calls prepare, and otaListener starts the
 * transfer when the prepared state arrives. Progress, completion and errors go back through
 * onUpgrade, and because this is a singleton, every caller shares these fields.
 */
package com.prirolin.peats.peats.data.bluetooth.ota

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

object ActionsSemiOtaModel : IOtaUpgrade {
    /**
     * Assigned only in initActionsSemi, so reading it before connect's coroutine has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var bluzDevice: IBluzDevice
    private lateinit var otaManager: OTAManager
    internal var onConnected: suspend (BluetoothDevice) -> Unit = { }
    /**
     * Set by startUpgrade. otaListener invokes it, so a status or error arriving before
     * startUpgrade would throw.
     */
    private lateinit var onUpgrade: (OtaState) -> Unit

    // 文件路径
    private var filePath: String? = null
    /**
     * Remembered by connect so that disconnect and reconnect can look the device up again.
     */
    private var address: String? = null

    private val otaListener = object : OTAManager.OTAListener {
        override fun onStatus(state: Int) {
            when (state) {
                0 -> {
                    Timber.w("onStatus: STATE_UNKNOW")
                    // An unknown state is reported as a failure that carries the raw code.
                    onUpgrade(OtaState.UpdateFail("code=$state"))
                }
                1 -> Timber.d("onStatus: STATE_IDLE")
                2 -> Timber.d("onStatus: STATE_PREPARING")
                3 -> {
                    Timber.d("onStatus: STATE_PREPARED")
                    // Blocks the listener's calling thread until upgrade() has run on the main
                    // thread, so the transfer starts only after preparation completes.
                    runBlocking(Dispatchers.Main) { performOTAUpgrade() }
                }

                4 -> Timber.d("onStatus: STATE_TRANSFERRING")
                5 -> {
                    Timber.d("onStatus: STATE_TRANSFERRED")
                    onUpgrade(OtaState.UpdateCompleted)
                }

                else -> Timber.d("onStatus: state = $state")
            }
        }

        private fun performOTAUpgrade() {
            otaManager.upgrade()
        }

        override fun onAudioDataReceived(psn: Int, len: Int, data: ByteArray?) {
            Timber.d("onAudioDataReceived: psn = $psn, len = $len, data = ${data?.toHex()}")
        }

        override fun onRemoteStatusReceived(status: RemoteStatus?) {
            Timber.d("onRemoteStatusReceived: status = $status")
        }

        override fun onProgress(progress: Int, total: Int) {
            // Integer percent for logging only. For example, 50 of 200 logs 25%, while the
            // callback gets 0.25.
            Timber.d("onProgress: progress = $progress / $total (${progress * 100 / total}%)")
            onUpgrade(OtaState.Upgrading(progress.toDouble() / total))
        }

        override fun onError(errcode: Int, errmsg: String?) {
            Timber.e("onError: errcode = $errcode, errmsg = $errmsg")
            onUpgrade(OtaState.UpdateFail("code=$errcode,errMsg=$errmsg"))
        }

    }

    private val discoveryListener = object : IBluzDevice.OnDiscoveryListener {
        override fun onDiscoveryStarted() {
            Timber.d("onDiscoveryStarted")
        }

        override fun onDiscoveryFinished() {
            Timber.d("onDiscoveryFinished")
        }

        override fun onConnectionStateChanged(device: BluetoothDevice?, state: Int) {
            Timber.d("onConnectionStateChanged: state = $state ${device?.getAuthorizedName()}[${device?.address}] ")
            // 14: SPP connection failure
            if (state == 14) {
                Timber.w("onConnectionStateChanged: state=ConnectionState.SPP_FAILURE !! ${device?.getAuthorizedName()}[${device?.address}]")
            }
        }

        override fun onFound(device: BluetoothDevice?) {
            Timber.d("onFound: ${device?.getAuthorizedName()}[${device?.address}]")
        }
    }

    private val connectListener = object : IBluzDevice.OnConnectionListener {
        override fun onConnected(device: BluetoothDevice?) {
            Timber.d("onConnected: ${device?.getAuthorizedName()}[${device?.address}]")
            // Blocks the callback thread until the suspend callback finishes. A null device skips
            // the callback.
            runBlocking {
                device?.let { onConnected.invoke(it) }
            }
        }

        override fun onDisconnected(device: BluetoothDevice?) {
            Timber.d("onDisconnected: ${device?.getAuthorizedName()}[${device?.address}]")
        }
    }

    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        this.onUpgrade = onUpgrade
        filePath = path
        // prepare completes asynchronously, and the resulting prepared state in otaListener calls
        // upgrade().
        otaManager.setOTAFile(path)
        otaManager.prepare()
    }

    override suspend fun connect(
        targetClassicAddress: String,
        function: suspend (BluetoothDevice) -> Unit
    ) {
        onConnected = function
        address = targetClassicAddress
        // launch returns at once, so connect comes back before the link exists. The outcome
        // arrives only through onConnected.
        getCoroutineScope().launch(Dispatchers.Main) {
            initActionsSemi()
            bluzDevice.connect(getBluetoothDeviceOfConnectedByMac(targetClassicAddress))
        }
    }

    override suspend fun disconnect(): String? {
        // The OTA session is cancelled and released before the link is dropped. With no stored
        // address, the early return leaves bluzDevice neither disconnected nor released.
        otaManager.cancel()
        otaManager.release()
        bluzDevice.disconnect(getBluetoothDeviceOfConnectedByMac(address ?: return null))
        bluzDevice.release()
        return null
    }

    override suspend fun reconnect() {
        // address!! throws if connect has never run.
        connect(address!!)
    }

    internal fun initActionsSemi() {
        // Releasing earlier instances lets connect be called repeatedly without old listeners
        // staying attached.
        if (this::bluzDevice.isInitialized) {
            bluzDevice.release()
        }

        if (this::otaManager.isInitialized) {
            otaManager.cancel()
            otaManager.release()
        }

        // The UUID is set before getDevice so that the new device uses the SPP service UUID.
        BluzDeviceFactory.setUUID(UUIDServices.SPP.uuid)
        bluzDevice = BluzDeviceFactory.getDevice(BaseApplication.appContext, "SPP_ONLY")
        bluzDevice.setOnDiscoveryListener(discoveryListener)
        bluzDevice.setOnConnectionListener(connectListener)
        val io = bluzDevice.io
        // OTAManager wraps the current device's io, so it is rebuilt whenever bluzDevice is
        // replaced.
        otaManager = OTAManager(io)
        otaManager.setListener(otaListener)
    }

}
