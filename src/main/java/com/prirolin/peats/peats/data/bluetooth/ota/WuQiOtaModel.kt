/*
 * Runs firmware upgrades for a device over a classic Bluetooth SPP link, as a singleton behind
 * IOtaUpgrade. connect opens the SPP socket and marks SyncDeviceState as connected. startUpgrade
 * then builds an UpgradeContext, attaches listeners and starts it after a short delay. Library
 * callbacks are turned into OtaState values for the caller: progress, completion or failure. The
 * upgrade only starts once onConnected has set connectStatus to 2, so connect must succeed before
 * startUpgrade runs.
 */
package com.prirolin.peats.peats.data.bluetooth.ota

import android.bluetooth.BluetoothDevice

import com.qualcomm.qti.gaiaclient.core.utils.BluetoothUtils
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ktx.getAuthorizedAddress
import com.prirolin.peats.peats.util.coroutineScope
import com.prirolin.wuqispp.BluetoothSpp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.wuqi.android.wuqibluetooth.communication.BluetoothMode
import org.wuqi.android.wuqibluetooth.communication.spp.BluetoothModeSpp
import org.wuqi.android.wuqibluetooth.upgrade.HandleUpgrade
import org.wuqi.android.wuqibluetooth.upgrade.SyncDeviceState
import org.wuqi.android.wuqibluetooth.upgrade.UpdateUIListener
import org.wuqi.android.wuqibluetooth.upgrade.UpgradeContext
import org.wuqi.android.wuqibluetooth.upgrade.UpgradeModeSpp
import org.wuqi.android.wuqibluetooth.upgrade.mapper.DeviceMutualMapper
import org.wuqi.android.wuqibluetooth.upgrade.mapper.MutualDeviceInfo

import timber.log.Timber

object WuQiOtaModel : IOtaUpgrade {

    private const val SPP_OTA_UUID = "00007034-0000-1000-8000-00805F9B34FB"
    /**
     * reconnect passes this with !!, so it must be assigned before reconnect is called or a
     * NullPointerException is thrown.
     */
    var address: String? = null

    private val tag = javaClass.simpleName
    internal val spp: BluetoothSpp = BluetoothSpp.getInstance()

    /**
     * Created only when handleUpgrade is first built, which happens on the first startUpgrade.
     */
    private val communicationMode: BluetoothMode by lazy {
        BluetoothModeSpp()
    }

    /**
     * 接收设备信息，打印主副版本号
     */
    private val deviceInfo = object : MutualDeviceInfo() {
        override fun receiveOriginalData(response: ByteArray) {
            // The parsed result is read as main version at index 0 and minor version at index 1,
            // and is only logged when parsing returns non-null.
            val ss = DeviceMutualMapper.analysisDeviceInformationReturnResult(response)
            if (ss != null) {
                Timber.i("%s  ", "receiveOriginalData: 主版本：" + ss[0] + " 副版本：" + ss[1])
            }
        }
    }
    /**
     * This is built lazily the first time startUpgrade creates an UpgradeContext, so the SPP mode
     * and version receiver exist before any upgrade runs.
     */
    private val handleUpgrade: HandleUpgrade by lazy {
        UpgradeModeSpp((communicationMode)).apply {
            setMutualDeviceInfo(deviceInfo)
        }
    }

    /**
     * Null until the first startUpgrade, which replaces it on each call; handleUpgrade returns
     * false while it is null.
     */
    internal var upgradeContext: UpgradeContext? = null

    /**
     * Runs on first access to the object, so SPP is initialised with the application before any
     * connect.
     */
    init {
        spp.initSpp(BaseApplication.application)
    }

    override suspend fun connect(
        targetClassicAddress: String,
        onConnected: suspend (BluetoothDevice) -> Unit
    ) {
        Timber.d("connect(in): $targetClassicAddress,uuid = $SPP_OTA_UUID")
        val remoteDevice =
            BluetoothUtils.getBluetoothAdapter(BaseApplication.appContext)
                .getRemoteDevice(targetClassicAddress)
        // The same UUID is passed for both arguments.
        spp.setUUID(SPP_OTA_UUID, SPP_OTA_UUID)
        // connect returns as soon as this call is made; the outcome arrives only through these
        // callbacks. Failure and not-connected only log, so the caller's onConnected never runs in
        // those cases.
        spp.connectDevice(remoteDevice, object : BluetoothSpp.ConnectCallBack {
            override fun onStartConnected(bluetoothDevice: BluetoothDevice?) {
                Timber.d("onStartConnected: $bluetoothDevice")
            }

            override fun onConnected(bluetoothDevice: BluetoothDevice?) {
                Timber.d("onConnected: $bluetoothDevice")
                // connectStatus = 2：已连接
                SyncDeviceState.connectStatus = 2

                // The callback is a suspend function, so it is launched on coroutineScope, with the
                // device connect was given.
                coroutineScope.launch {
                    onConnected(remoteDevice)
                }
            }

            override fun onConnecting(bluetoothDevice: BluetoothDevice?) {
                Timber.d("onConnecting: $bluetoothDevice")
            }

            override fun onNotConnected(bluetoothDevice: BluetoothDevice?) {
                Timber.d("onNotConnected: $bluetoothDevice")
            }

            override fun onConnectFail(bluetoothDevice: BluetoothDevice?) {
                Timber.e("onConnectFail: $bluetoothDevice")
            }
        })
        Timber.d("connect(out): address=$targetClassicAddress,uuid=$SPP_OTA_UUID")
    }

    override suspend fun disconnect(): String? {
        var address: String? = null
        // The address is read before disConnect; the method returns null when no device is
        // current.
        spp.currBluetoothDevice?.also {
            address = it.getAuthorizedAddress()
        }
        spp.disConnect()
        return address
    }

    override suspend fun reconnect() {
        connect(address!!)
    }

    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        // The context must be assigned before setOtaListener, since every listener call there goes
        // through upgradeContext?.
        upgradeContext = UpgradeContext(handleUpgrade, path)
        setOtaListener(onUpgrade)
        // The Boolean result is only logged, so a false return from handleUpgrade (link not
        // connected) sends no OtaState to onUpgrade.
        coroutineScope.launch {
            delay(800)
            val otaUpgrade = handleUpgrade()
            Timber.i("otaUpgrade: $otaUpgrade")
        }
    }

    /**
     * 开启 ota 升级
     */
    internal fun handleUpgrade(): Boolean {
        // Status 2 is set only by connect's onConnected callback.
        if (SyncDeviceState.connectStatus != 2) {
            Timber.w("handleUpgrade: 蓝牙未连接 ")
            return false
        }
        val mUpgradeContext = upgradeContext
        if (mUpgradeContext != null) {
            upgradeContext?.start()
            return true
        }
        return false
    }

    /**
     * 设置OTA升级监听
     */
    private fun setOtaListener(onUpgrade: (OtaState) -> Unit) {
        // Gives the upgrade library a way to drop and restore the SPP link while the upgrade is
        // running.
        upgradeContext?.setBluetoothOperationListen(object :
            UpgradeContext.BluetoothOperationListen {
            override fun reConnectBluetooth() {
                Timber.d("reConnectBluetooth: ")
                spp.reConnect()
            }

            override fun disconnectBluetooth() {
                Timber.d("disconnectBluetooth: ")
                spp.disConnect()
            }
        })

        upgradeContext?.setUpdateUI(object : UpdateUIListener {
            override fun updateUI(code: Int, any: Any?) {
                Timber.d("updateUI: code=$code, any=$any")
                // Codes not listed here are only logged.
                when (code) {
                    // Only code 100000 reports completion to onUpgrade; -100000 and -100002 cancel
                    // the context and report failure, -100001 only cancels it.
                    100000 -> {
                        Timber.i("updateUI: 升级完成，成功 $any")
                        onUpgrade(OtaState.UpdateCompleted)
                    }

                    100012 -> Timber.i(
                        "updateUI: %s",
                        any.toString()
                    )

                    100013 -> Timber.i("updateUI:  $any")
                    200000 -> Timber.e("updateUI: $any")
                    100014 -> Timber.i("updateUI: $any")
                    100016 -> Timber.i("updateUI: time=%s",any.toString())
                    // This branch expects any to be an array and logs its elements.
                    100015 -> Timber.i("updateUI: ${(any as Array<*>).joinToString()} ")
                    100020 -> {
                        Timber.i("非 TWS 耳机, 忽略 tws 断连提示 $any")
                        // Only a single headset is resumed, after a 2 s wait. runBlocking holds
                        // the thread that delivered updateUI for those 2 seconds.
                        if (DataStoreManager.singleHeadset) {
                            runBlocking(Dispatchers.IO) {
                                delay(2000L)
                                upgradeContext?.resume()
                            }
                        }
                    }
                    // 升级失败，取消升级
                    -100002,
                    -100000 -> {
                        Timber.i("updateUI: %s", any.toString())
                        upgradeContext?.cancel()
                        onUpgrade(OtaState.UpdateFail(any.toString()))
                    }
                    -100001 -> {
                        Timber.i("updateUI:  %s", any.toString())
                        upgradeContext?.cancel()
                    }
                }
            }

            // code is ignored. A progress of 45 becomes Upgrading(0.45).
            override fun updateProgress(code: Int, progress: Int) {
                Timber.d("updateProgress: code=$code, progress=$progress")
                onUpgrade(
                    OtaState.Upgrading(
                        progress.toDouble() / 100
                    )
                )
            }
        })
    }

}
