/*
 * Runs a firmware upgrade over SPP through the BES SDK and reports it as OtaState values. connect
 * stores the target address, builds an HmDevice and a BesServiceConfig, and clears the init flag.
 * startUpgrade then creates the BesOtaService on the main thread, sets the firmware path and
 * starts data transfer. The SDK reports back through this class's listener methods, which map
 * statuses and progress onto the callback saved by startUpgrade, mostly by posting to the main
 * thread. disconnect stops transfer and clears the device state, so connect must run again before
 * the next upgrade.
 */
package com.prirolin.peats.peats.data.bluetooth.ota

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.bes.bessdk.BesSdkConstants
import com.bes.bessdk.scan.BtHeleper
import com.bes.bessdk.service.BesOtaService
import com.bes.bessdk.service.base.BesServiceConfig
import com.bes.bessdk.service.base.BesServiceListener
import com.bes.sdk.device.HmDevice
import com.bes.sdk.ota.OTADfuInfo
import com.bes.sdk.ota.OTATask
import com.bes.sdk.ota.RemoteOTAConfig
import com.bes.sdk.utils.DeviceProtocol
import com.bes.sdk.utils.OTAStatus
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * As a singleton, every caller shares these fields, and connect, startUpgrade and disconnect all
 * change the same state.
 */
@Singleton
class BesOtaModel @Inject constructor(
    @ApplicationContext private val context: Context
) : IOtaUpgrade, BesServiceListener, OTATask.StatusListener {
    /**
     * Set by connect and cleared by disconnect; startUpgrade refuses to run while it is null.
     */
    private var serviceConfig: BesServiceConfig? = null
    /**
     * Assigned only in initializeOnMainThread, so it stays null until an upgrade starts; every use
     * goes through ?. and is skipped while it is null.
     */
    private var otaTask: OTATask? = null
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Holds the MAC address that disconnect returns and reconnect reuses.
     */
    private var hmDevice: HmDevice? = null
    /**
     * Replaced by each startUpgrade call; disconnect leaves it set, so SDK events that arrive
     * later still reach the last callback.
     */
    private var otaProgressCallback: ((OtaState) -> Unit)? = null
    
    // 主线程Handler
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    
    // 标记OTA服务是否已初始化
    private var isInitializedOnMainThread = false
    
    /**
     * 检查是否具有读取电话状态权限
     */
    private fun hasPhoneStatePermission(): Boolean {
        // The result is only written to the log by initializeOnMainThread and does not decide
        // whether the service is created.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 
            PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 使用主线程初始化OTA服务，确保在主线程中初始化一次
     */
    private fun initializeOnMainThread(callback: (Boolean) -> Unit) {
        // Both branches use the same logic; on the main thread the callback fires before this
        // method returns, and from other threads it runs later in a posted message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已经在主线程中
            try {
                val config = serviceConfig
                // Once the flag is set, a later call with a config present reports true without
                // building a new service, so each connect yields at most one BesOtaService. For
                // example, connect then startUpgrade twice makes the second call reuse the first
                // otaTask.
                if (config != null && !isInitializedOnMainThread) {
                    // 检查READ_PHONE_STATE权限状态
                    val hasPermission = hasPhoneStatePermission()
                    Timber.d("初始化OTA服务，READ_PHONE_STATE权限状态: $hasPermission")
                    
                    // Passing this as the listener routes the SDK's connect, error, state and
                    // success messages into the BesServiceListener overrides below.
                    otaTask = BesOtaService(config, this, context)
                    isInitializedOnMainThread = true
                    callback(true)
                } else {
                    // Reports false only when no config exists, meaning connect has not run or
                    // disconnect cleared it.
                    callback(config != null)
                }
            } catch (e: Exception) {
                Timber.e(e, "initializeOnMainThread: 初始化失败")
                callback(false)
            }
        } else {
            // 切换到主线程
            mainHandler.post {
                try {
                    val config = serviceConfig
                    if (config != null && !isInitializedOnMainThread) {
                        // 检查READ_PHONE_STATE权限状态
                        val hasPermission = hasPhoneStatePermission()
                        Timber.d("初始化OTA服务，READ_PHONE_STATE权限状态: $hasPermission")
                        
                        otaTask = BesOtaService(config, this@BesOtaModel, context)
                        isInitializedOnMainThread = true
                        callback(true)
                    } else {
                        callback(config != null)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "initializeOnMainThread: 主线程初始化失败")
                    callback(false)
                }
            }
        }
    }
    
    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        Timber.d("startUpgrade: 开始OTA升级，固件路径: $path")
        otaProgressCallback = onUpgrade
        // Both connect-time fields are required; the failure is posted so that the callback still
        // runs on the main thread on this early exit.
        if (serviceConfig == null || hmDevice == null) {
            mainHandler.post {
                onUpgrade(OtaState.UpdateFail("设备未连接或配置未初始化"))
            }
            return
        }
        
        // 使用主线程Handler初始化OTA服务并启动升级
        initializeOnMainThread { success ->
            if (success) {
                // 在主线程上执行OTA操作
                mainHandler.post {
                    try {
                        // 配置OTA路径
                        val otaConfig = RemoteOTAConfig()
                        otaConfig.localPath = path
                        otaTask?.setOtaConfig(otaConfig)
                        // Idle goes out before the transfer starts, so the UI has a state before
                        // the first SDK event arrives.
                        onUpgrade(OtaState.Idle) // 发送初始状态
                        
                        // 启动数据传输
                        val otaDfuInfo = OTADfuInfo("001", 0)
                        // Passing this as the status listener sends transfer events to
                        // onOTAStatusChanged and onOTAProgressChanged.
                        otaTask?.startDataTransfer(otaDfuInfo, this)
                    } catch (e: Exception) {
                        Timber.e(e, "startUpgrade: OTA配置或启动失败")
                        onUpgrade(OtaState.UpdateFail("OTA配置或启动失败: ${e.message}"))
                    }
                }
            } else {
                // 初始化失败也回到主线程通知
                mainHandler.post {
                    onUpgrade(OtaState.UpdateFail("初始化OTA服务失败"))
                }
            }
        }
    }
    
    /**
     * Runs on the IO dispatcher and only builds objects and assigns fields; getRemoteDevice throws
     * IllegalArgumentException for a malformed address, which is logged and rethrown to the
     * caller.
     */
    override suspend fun connect(targetClassicAddress: String, onConnected: suspend (BluetoothDevice) -> Unit) {
        withContext(Dispatchers.IO) {
            try {
                Timber.d("connect: 连接到设备: $targetClassicAddress")
                
                // 创建HmDevice对象
                hmDevice = HmDevice().apply {
                    setDeviceMAC(targetClassicAddress)
                    setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP)
                }
                
                // 获取蓝牙设备
                bluetoothDevice = BtHeleper.getBluetoothAdapter(context)
                    .getRemoteDevice(targetClassicAddress)
                
                // 创建服务配置
                serviceConfig = BesServiceConfig().apply {
                    setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP)
                    setServiceUUID(BesSdkConstants.BES_OTA_SERVICE_OTA_UUID)
                    setUseTotaV2(false)
                    setTotaConnect(false)
                    setUSER_FLAG(1)
                    setCurUser(3)
                    setDevice(hmDevice)
                }
                
                // 重置初始化标记
                isInitializedOnMainThread = false
                
                // 通知连接成功
                onConnected(bluetoothDevice!!)
            } catch (e: Exception) {
                Timber.e(e, "connect: 连接失败")
                throw e
            }
        }
    }
    
    /**
     * Posting to the main handler orders teardown after any pending initialization or upgrade
     * messages; the coroutine suspends until that message runs and yields the stored MAC, or null
     * if connect never ran.
     */
    override suspend fun disconnect(): String? {
        // 确保在主线程中执行断开操作
        return suspendCancellableCoroutine { continuation ->
            mainHandler.post {
                try {
                    Timber.d("disconnect: 断开连接")
                    otaTask?.stopDataTransfer()
                    
                    // 清理资源
                    otaTask = null
                    isInitializedOnMainThread = false
                    
                    // The address is read before hmDevice is cleared, since it is the return
                    // value.
                    val mac = hmDevice?.getDeviceMAC()
                    hmDevice = null
                    bluetoothDevice = null
                    serviceConfig = null
                    
                    continuation.resume(mac)
                } catch (e: Exception) {
                    Timber.e(e, "disconnect: 断开连接失败")
                    continuation.resumeWithException(e)
                }
            }
        }
    }
    
    /**
     * Depends on hmDevice surviving, so calling it after disconnect throws IllegalStateException
     * because disconnect clears that field.
     */
    override suspend fun reconnect() {
        withContext(Dispatchers.IO) {
            Timber.d("reconnect: 尝试重新连接")
            val deviceMac = hmDevice?.getDeviceMAC()
                ?: throw IllegalStateException("没有可用的设备地址进行重连")
            
            connect(deviceMac) {
                // 重连成功，这里可以更新设备状态
            }
        }
    }
    
    // BesServiceListener 实现
    override fun onTotaConnectState(state: Boolean, device: HmDevice?) {
        Timber.d("onTotaConnectState: $state")
    }
    
    /**
     * Every SDK error code becomes an UpdateFail whose message carries the raw code.
     */
    override fun onErrorMessage(msg: Int, device: HmDevice?) {
        Timber.e("onErrorMessage: $msg")
        mainHandler.post {
            otaProgressCallback?.invoke(OtaState.UpdateFail("错误码: $msg"))
        }
    }
    
    override fun onStateChangedMessage(msg: Int, msgStr: String?, device: HmDevice?) {
        Timber.d("onStateChangedMessage: $msg, $msgStr")
        
        // 记录 BES_CONNECT_SUCCESS 连接成功状态
        if (msg == 666) {
            mainHandler.post {
                Timber.d("onStateChangedMessage: BES_CONNECT_SUCCESS，连接成功")
            }
        }
    }
    
    override fun onSuccessMessage(msg: Int, device: HmDevice?) {
        Timber.d("onSuccessMessage: $msg")
        // Unlike the other callbacks, this one is invoked directly on the SDK's calling thread
        // rather than posted to the main handler.
        otaProgressCallback?.invoke(OtaState.UpdateCompleted)
    }
    
    // OTATask.StatusListener 实现
    override fun onOTAStatusChanged(newStatus: OTAStatus?, device: HmDevice?) {
        Timber.d("onOTAStatusChanged: $newStatus")
        
        // A null status is only logged and never reaches the callback.
        newStatus?.let { status ->
            mainHandler.post {
                when (status) {
                    OTAStatus.STATUS_STARTED -> {
                        otaProgressCallback?.invoke(OtaState.Idle)
                    }
                    OTAStatus.STATUS_UPDATING -> {
                        // Only fixed progress values come from status changes: updating maps to
                        // 0.0 and verifying to 0.95, while real progress comes from
                        // onOTAProgressChanged.
                        otaProgressCallback?.invoke(OtaState.Upgrading(0.0))
                    }
                    OTAStatus.STATUS_VERIFYING -> {
                        otaProgressCallback?.invoke(OtaState.Upgrading(0.95))
                    }
                    OTAStatus.STATUS_VERIFIED -> {
                        // 固件验证成功，应用新固件
                        otaTask?.applyNewFirmware(30)
                    }
                    OTAStatus.STATUS_SUCCEED -> {
                        otaProgressCallback?.invoke(OtaState.UpdateCompleted)
                    }
                    OTAStatus.STATUS_FAILED -> {
                        otaProgressCallback?.invoke(OtaState.UpdateFail("升级失败"))
                    }
                    OTAStatus.STATUS_CANCELED -> {
                        otaProgressCallback?.invoke(OtaState.UpdateFail("升级被取消"))
                    }
                    OTAStatus.STATUS_PAUSED -> {
                        // Paused maps to Idle, the same state as a fresh start.
                        otaProgressCallback?.invoke(OtaState.Idle)
                    }
                    OTAStatus.STATUS_REBOOT -> {
                        Timber.d("设备重启中...")
                    }
                    else -> {
                        Timber.d("未知的OTA状态: $status")
                    }
                }
            }
        }
    }
    
    override fun onOTAProgressChanged(progress: Float, device: HmDevice?) {
        Timber.d("onOTAProgressChanged: $progress%")
        mainHandler.post {
            // The SDK gives a percentage, which is scaled to a fraction; for example 42.5 becomes
            // 0.425.
            otaProgressCallback?.invoke(OtaState.Upgrading(progress.toDouble() / 100))
        }
    }
}
