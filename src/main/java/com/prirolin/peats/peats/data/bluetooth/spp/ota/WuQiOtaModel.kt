/*
 * Runs a firmware upgrade over a Bluetooth SPP link through one shared singleton. A caller first
 * awaits connect. Its callback records the connected state in SyncDeviceState and then runs the
 * caller's continuation. startUpgrade then builds an UpgradeContext from the lazily made SPP
 * upgrade mode and a file path, attaches listeners, and after a short delay calls handleUpgrade,
 * which refuses to start unless that recorded state is connected. Every progress report and some
 * result codes from the upgrade library become OtaState values passed to onUpgrade, and disconnect
 * closes the link and returns the authorized address of the attached device.
 */
package com.prirolin.peats.peats.data.bluetooth.spp.ota

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

import com.qualcomm.qti.gaiaclient.core.utils.BluetoothUtils
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.ktx.authorizedAddress
import com.prirolin.peats.peats.util.coroutineScope
import com.prirolin.wuqispp.BluetoothSpp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.wuqi.android.wuqibluetooth.communication.BluetoothMode
import org.wuqi.android.wuqibluetooth.communication.ICommunicationMode
import org.wuqi.android.wuqibluetooth.communication.spp.BluetoothModeSpp
import org.wuqi.android.wuqibluetooth.upgrade.HandleUpgrade
import org.wuqi.android.wuqibluetooth.upgrade.SyncDeviceState
import org.wuqi.android.wuqibluetooth.upgrade.UpdateUIListener
import org.wuqi.android.wuqibluetooth.upgrade.UpgradeContext
import org.wuqi.android.wuqibluetooth.upgrade.UpgradeModeSpp
import org.wuqi.android.wuqibluetooth.upgrade.mapper.DeviceMutualMapper
import org.wuqi.android.wuqibluetooth.upgrade.mapper.MutualDeviceInfo

import timber.log.Timber

internal object WuQiOtaModel : IOtaUpgrade {
    /**
     * Passed as both arguments of setUUID on each connect, so every SPP connection made here uses
     * this one service UUID.
     */
    private const val SPP_OTA_UUID = "00007034-0000-1000-8000-00805F9B34FB"
    private val tag: String = javaClass.simpleName
    /**
     * Shared SPP client, initialised with the application in init, so it is set up before connect,
     * disconnect or the upgrade listeners use it.
     */
    internal val spp = BluetoothSpp.getInstance()
    /**
     * Created lazily, so the SPP mode exists only once upgradeMode needs it; upgradeMode casts it
     * to ICommunicationMode.
     */
    internal val communicationMode:BluetoothMode by lazy { BluetoothModeSpp() }

    /**
     * Attached to the upgrade mode; the decoded reply is logged as main and sub version from its
     * first two entries, and a null decoding result is ignored.
     */
    internal val deviceInfo:MutualDeviceInfo = object : MutualDeviceInfo() {
        override fun receiveOriginalData(response: ByteArray) {
            //解析设备信息返回结果
            val result = DeviceMutualMapper.analysisDeviceInformationReturnResult(response)
            if (result != null) {
                Timber.i("%s  ", "receiveOriginalData: 主版本：${result.get(0)} 副版本：${result.get(1)}")
            }
        }
    }

    /**
     * Built on first use in startUpgrade and reused by every later UpgradeContext, so the device
     * info listener is attached a single time.
     */
    private val upgradeMode:HandleUpgrade by lazy {
        UpgradeModeSpp(communicationMode as ICommunicationMode).apply {
            setMutualDeviceInfo(deviceInfo)
        }
    }

    /**
     * Replaced on each startUpgrade call; while it is still null, handleUpgrade returns false.
     */
    internal var upgradeContext:UpgradeContext? = null

    init{
        spp.initSpp(BaseApplication.application)
    }

    /**
     * Returns once connectDevice has been called. The connection completes asynchronously, and
     * only the onConnected callback marks the state connected and runs the continuation; the
     * failure and not-connected callbacks only log, so the continuation is not run in those cases.
     */
    override suspend fun connect(address: String, onConnected: suspend (BluetoothDevice?) -> Unit) {
        Timber.d("connect(in): ${address},uuid = $SPP_OTA_UUID")
        val device = BluetoothUtils.getBluetoothAdapter(BaseApplication.appContext).getRemoteDevice(address)
        spp.run {
            setUUID(SPP_OTA_UUID,SPP_OTA_UUID)
            connectDevice(device, object : BluetoothSpp.ConnectCallBack {
                override fun onStartConnected(bluetoothDevice: BluetoothDevice?) {
                    Timber.d("onStartConnected: ${bluetoothDevice}")
                }

                override fun onConnected(bluetoothDevice: BluetoothDevice?) {
                    Timber.d("onConnected: ${bluetoothDevice}")
                    // handleUpgrade checks this value, so an upgrade can start only after this
                    // callback has run.
                    SyncDeviceState.connectStatus = BluetoothProfile.STATE_CONNECTED
                    // onConnected is a suspend function, so it is launched in coroutineScope
                    // instead of being called directly from this plain callback.
                    coroutineScope.launch{
                        onConnected(null)
                    }
                }

                override fun onConnecting(bluetoothDevice: BluetoothDevice?) {
                    Timber.d("onConnecting: ${bluetoothDevice}")
                }

                override fun onNotConnected(bluetoothDevice: BluetoothDevice?) {
                    Timber.d("onNotConnected: ${bluetoothDevice}")
                }

                override fun onConnectFail(bluetoothDevice: BluetoothDevice?) {
                    Timber.e("onConnectFail: ${bluetoothDevice}")
                }
            })
        }
        Timber.d("connect(out): address=$address,uuid=$SPP_OTA_UUID")
    }

    /**
     * The address is read before disConnect so it can still be returned once the link is closed;
     * it is null when no device is current.
     */
    override suspend fun disconnect():String? {
        val currBluetoothDevice = spp.currBluetoothDevice
        val address = currBluetoothDevice?.authorizedAddress
        spp.run {
            disConnect()
        }
        return address
    }

    /**
     * Listeners are attached before the delayed start so no early update is missed. handleUpgrade
     * runs after an 800 ms pause, and its Boolean is only logged, so a refused start never reaches
     * onUpgrade.
     */
    override fun startUpgrade(path:String, onUpgrade: (OtaState) -> Unit){
        upgradeContext = UpgradeContext(upgradeMode,path)
        setOtaListener(onUpgrade)
        coroutineScope.launch {
            delay(800L)
            val startUpgrade = handleUpgrade()
            Timber.i("otaUpgrade: ${startUpgrade}")
        }
    }

    /**
     * 开始升级
     */
    internal fun handleUpgrade():Boolean{
        // Within this file only connect's onConnected callback sets this status to connected.
        if (SyncDeviceState.connectStatus != BluetoothProfile.STATE_CONNECTED) {
            Timber.w("handleUpgrade: 蓝牙未连接 ")
            return false
        }
        val upgradeContext = upgradeContext
        //进行升级
        if (upgradeContext != null) {
            upgradeContext?.start()
            return true
        } else {
            return false
        }
    }

    private fun setOtaListener(onUpgrade: (OtaState) -> Unit){
        upgradeContext?.run {
            //回调方法
            setBluetoothOperationListen(object : UpgradeContext.BluetoothOperationListen{
                // The upgrade library asks for reconnects and disconnects through these two calls,
                // which go straight to the shared SPP client.
                override fun reConnectBluetooth() {
                    Timber.d("reConnectBluetooth: ")
                    spp.reConnect()
                }

                override fun disconnectBluetooth() {
                    Timber.d("disconnectBluetooth: ")
                    spp.disConnect()
                }
            })
        }
        upgradeContext?.run {
            setUpdateUI(object : UpdateUIListener {
                override fun updateUI(code: Int, any: Any?) {
                    Timber.d("updateUI: code=${code}, any=$any")
                    // -100002 and -100000 cancel and report UpdateFail with the message text.
                    // -100001 cancels without notifying the caller, 100000 reports UpdateCompleted
                    // and 100020 may resume. The other listed codes are only logged, and unlisted
                    // codes have no effect.
                    when (code) {
                        200000 -> {
                            Timber.e("updateUI: $any")
                        }
                        -100002 -> {
                            Timber.i("updateUI: %s","$any")
                            upgradeContext?.cancel()
                            onUpgrade(OtaState.UpdateFail("$any"))
                        }
                        -100001 -> {
                            Timber.i("updateUI:  %s","$any")
                            upgradeContext?.cancel()
                        }
                        -100000 -> {
                            Timber.i("updateUI: %s","$any")
                            upgradeContext?.cancel()
                            onUpgrade(OtaState.UpdateFail("$any"))
                        }
                        100000 -> {
                            //升级完成
                            Timber.i("updateUI: 升级完成，成功 $any")
                            onUpgrade(OtaState.UpdateCompleted)
                        }
                        100014 -> {
                            Timber.i("updateUI: $any")
                        }
                        100020 -> {
                            Timber.i("非 TWS 耳机, 忽略 tws 断连提示 $any")
                            //设备类型为 2 时延时后继续升级
                            if (DataStoreManager.retrieve("SP_KEY_DEVICE_TYPE", 0) == 2) {
                                runBlocking(Dispatchers.IO) {
                                    delay(2000L)
                                    upgradeContext?.resume()
                                }
                            }
                        }
                        100016 -> {
                            //升级时间
                            Timber.i("updateUI: time=%s", "$any")
                        }
                        100012 -> {
                            Timber.i("updateUI: %s", "$any")
                        }
                        100013 -> {
                            Timber.i("updateUI:  $any")
                        }
                        100015 -> {
                            // The payload is cast to an array, and its elements are logged as one
                            // comma-separated string.
                            Timber.i("updateUI: ${(any as Array<*>).joinToString()} ")
                        }
                    }
                }

                override fun updateProgress(code: Int, progress: Int) {
                    Timber.d("updateProgress: code=${code}, progress=${progress}")
                    // Progress is divided by 100, so a reported 45 becomes Upgrading(0.45); the
                    // code argument is only logged.
                    onUpgrade(OtaState.Upgrading(progress.toDouble() / 100))
                }

            })
        }
    }
}
