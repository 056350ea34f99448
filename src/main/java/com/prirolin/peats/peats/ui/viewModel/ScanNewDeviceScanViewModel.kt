/*
 * Connects the app to a headset that the system already has connected over Bluetooth, and records
 * scan and connection diagnostics along the way. startConnect checks that the adapter is on, then
 * intersects the system's connected devices with a stored set of supported names. It stores the
 * first match in the shared pDevice, saves that device's chip scheme code, and hands the
 * connection to the IDeviceInfo that the factory builds from that code. A successful callback
 * writes the device to the history database. Failures retry with a delay through retryCount, and
 * terminal failures upload the collected logs. Separately, BLE scan results are buffered by
 * address until onBleScanComplete logs them and resets the buffer.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.room.DefaultDatabase
import com.prirolin.peats.peats.data.room.HistoryDevice
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.doman.BTScanConnLogReportUseCase
import com.prirolin.peats.peats.ktx.getAuthorizedAddress
import com.prirolin.peats.peats.ktx.getAuthorizedName
import com.prirolin.peats.peats.ktx.saveDeviceInfo
import com.prirolin.peats.peats.ktx.showI18nToast
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.util.getCoroutineScope
import com.prirolin.peats.peats.util.getSysConnectedDevices
import com.prirolin.peats.peats.util.log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.atomic.AtomicInteger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Hilt supplies every constructor argument; appContext is used only to look up the
 * BluetoothManager.
 */
@HiltViewModel
class ScanNewDeviceScanViewModel @Inject constructor(
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val db: DefaultDatabase,
    private val dataStore: DataStoreManager,
    private val deviceInfoFactory: DeviceInfoFactory,
    private val actionRepo: ActionRepository,
    @ApplicationContext private val appContext: Context,
    private val btScanConnLogReportUseCase: BTScanConnLogReportUseCase,
) : ViewModel() {
    private val tag = javaClass.simpleName
    /**
     * Shared by every startConnect call, including retries. A successful connect callback resets
     * it to 0, and so does giving up after the retry limit.
     */
    private val retryCount = AtomicInteger(0)

    // 记录扫描开始时间，用于扫描结果日志
    private var scanStartTime: Long = 0

    // 保存扫描到的设备列表，用于扫描完成后的记录
    private val scanResults = mutableListOf<ScanResult>()

    /**
     * Runs on Dispatchers.Default and returns the Job without waiting, so callers do not block on
     * the repository write.
     */
    fun recordAction(action: String) =
        viewModelScope.launch(Dispatchers.Default) {
            actionRepo.recordAction(action)
        }

    private fun getDeviceInfo(): IDeviceInfo {
        // Reads the key that startConnect saves before it calls this, so the scheme code must be
        // stored first or the factory receives the empty default.
        val chipSchemeCode = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(chipSchemeCode)
    }

    /**
     * Fallback set of supported Bluetooth names, used when the data store has no stored set under
     * its key.
     */
    private val connectableNames: Set<String> =
        setOf(
            "SOUNDPEATS Deluxe Air3 HS",
        )

    /**
     * 开始连接蓝牙设备
     */
    fun startConnect(mac: String) {
        // These locals are captured by the coroutine and the connect callback below; success and
        // errMsg are written there.
        var deviceName = ""
        // Every retry re-enters this method, so each attempt records its own action and its own
        // placeholder attempt log.
        recordAction("开始连接设备：$mac")
        val startTime = System.currentTimeMillis()
        var success = false
        var errMsg = ""

        // 记录连接尝试
        btScanConnLogReportUseCase.logSppConnectionAttempt(
            deviceAddress = mac,
            deviceName = "未知设备",
            isSuccess = false,
            connectionTimeMs = 0L
        )

        Timber.d("startConnect: mac = [$mac]")
        viewModelScope.launch {
            try {
                val systemBluetooth = getSysConnectedDevices()
                // Set of supported device names; the devices reported by the system are matched
                // against it by exact name.
                val connectedDevices = dataStore.retrieve("SP_KEY_SUPPORTED_BLUETOOTH_NAMES", connectableNames)

                // 记录系统蓝牙状态
                btScanConnLogReportUseCase.logSystemBluetoothStatus()

                // 记录 BLE 扫描设置
                btScanConnLogReportUseCase.logBleScanSettings(
                    scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY,
                    matchMode = ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    reportDelayMillis = 0L,
                    callbackType = ScanSettings.CALLBACK_TYPE_ALL_MATCHES
                )

                // Keeps only the reported devices whose name is in the supported set. For example,
                // if the system reports A, whose name is in the set, and B, whose name is not, the
                // result is {A}.
                val allConnectedDevices = systemBluetooth.filter { device ->
                    connectedDevices.contains(device.getAuthorizedName())
                }.toSet()

                val systemConnectedDevices = getSysConnectedDevices()

                Timber.d("startConnect: 系统已配对设备列表: " + systemBluetooth.joinToString { "${it.getAuthorizedName()}[${it.getAuthorizedAddress()}]" })
                Timber.d("startConnect: 所有支持连接的设备名称集合: " + connectedDevices.joinToString())
                Timber.d("startConnect: 已配对设备中，支持连接的设备: " + allConnectedDevices.joinToString { "${it.getAuthorizedName()}[${it.getAuthorizedAddress()}]" })
                Timber.d("startConnect: 当前可连接的设备集合: " + systemConnectedDevices.joinToString { "${it.getAuthorizedName()}[${it.getAuthorizedAddress()}]" })

                // 添加蓝牙状态检查
                val manager = appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val bluetoothAdapter = manager.adapter

                // 检查蓝牙是否打开
                if (!bluetoothAdapter.isEnabled) {
                    // 发布蓝牙未打开状态
                    BtConnectStatusModel.sendBluetoothOffEvent()

                    // 记录蓝牙未开启行为
                    btScanConnLogReportUseCase.logConnectionError(
                        deviceAddress = mac,
                        errorType = "BLUETOOTH_OFF",
                        errorMessage = "蓝牙未打开"
                    )
                    btScanConnLogReportUseCase.uploadConnectionLogsAsync()
                    return@launch
                }

                //检查是否有可连接的设备
                if (systemConnectedDevices.isEmpty()) {
                    Timber.w("startConnect: 没有可连接的设备!!")
                    R.string.string_please_connect_bluetooth.showToast()
                    // 发布系统未连接设备状态
                    BtConnectStatusModel.sendSystemDisconnectedEvent("系统未连接设备", "")

                    // 记录没有可连接设备的行为
                    btScanConnLogReportUseCase.logConnectionError(
                        deviceAddress = mac,
                        errorType = "NO_CONNECTABLE_DEVICE",
                        errorMessage = "系统中没有可连接的设备"
                    )
                    btScanConnLogReportUseCase.uploadConnectionLogsAsync()
                    return@launch
                }

                //获取最新连接的设备
                val appSystemConnectedDevices =
                    allConnectedDevices.filter { systemConnectedDevices.contains(it) }
                        .toSet()

                // Devices are connected, but none has a supported name, so the app has nothing to
                // attach to and stops without retrying.
                if (appSystemConnectedDevices.isEmpty()) {
                    //没有可连接APP设备，说明当前已连接的蓝牙设备【无法与APP连接】
                    BtConnectStatusModel.sendSystemDisconnectedEvent("没有可连接APP的设备", "")

                    // 记录没有可连接APP的设备行为
                    btScanConnLogReportUseCase.logConnectionError(
                        deviceAddress = mac,
                        errorType = "NO_SUPPORTED_DEVICE",
                        errorMessage = "已连接的设备不被应用支持"
                    )
                    btScanConnLogReportUseCase.uploadConnectionLogsAsync()
                    return@launch
                }

                // toSet keeps insertion order, so this is the first supported device in the order
                // the helper returned them. It overwrites the companion field that other code
                // reads.
                pDevice = appSystemConnectedDevices.first()

                // 记录连接操作
                deviceName = pDevice.getAuthorizedName()
                val deviceMac = pDevice.getAuthorizedAddress()

                val beforeConnectTime = System.currentTimeMillis()
                // 记录设备连接尝试
                btScanConnLogReportUseCase.logSppConnectionAttempt(
                    deviceAddress = deviceMac,
                    deviceName = deviceName,
                    isSuccess = false,
                    connectionTimeMs = beforeConnectTime - startTime
                )

                pDevice.saveDeviceInfo()

                // Any exception thrown during the scheme lookup, the save or the connect call is
                // routed to onFailure below and drives the retry logic. The connect callback
                // itself may run later.
                kotlin.runCatching {
                    // The scheme code comes from the first supported-device entry whose
                    // bluetoothName exactly equals the device name. If there is no match, the
                    // empty string is saved.
                    val schemeCode = HistoryDeviceViewModel.pSupportDevices.firstOrNull {
                        pDevice.getAuthorizedName() == it.bluetoothName
                    }?.schemeCode
                    dataStore.save("SP_KEY_CHIP_SCHEME_CODE", schemeCode ?: "")
                    log("目标连接设备: [$pDevice] ，连接方案：$schemeCode,", "@@@startConnect")

                    // 记录设备地址提取过程
                    btScanConnLogReportUseCase.logClassicAddressExtraction(
                        deviceAddress = pDevice.getAuthorizedAddress(),
                        manufacturerData = null,
                        extractionSuccess = true,
                        extractionMethod = "System Paired Device",
                        extractedAddress = pDevice.getAuthorizedAddress())
                    // The callback's device may be null. In that case insertOrUpdateDevice does
                    // nothing, and the log falls back to the requested mac and the resolved
                    // deviceName.
                    getDeviceInfo().connect(targetClassicAddress = pDevice.address) {
                        insertOrUpdateDevice(it)
                        success = true

                        val afterConnectTime = System.currentTimeMillis()
                        // Measured from the start of this startConnect call, not from the first
                        // attempt. For example, startTime 1000 and a callback at 3500 give 2500
                        // ms.
                        val durationTime = afterConnectTime - startTime
                        val connMac = it?.getAuthorizedAddress() ?: mac
                        val connDeviceName = it?.getAuthorizedName() ?: deviceName

                        // 记录连接成功日志
                        btScanConnLogReportUseCase.logSppConnectionAttempt(
                            deviceAddress = connMac,
                            deviceName = connDeviceName,
                            isSuccess = true,
                            connectionTimeMs = durationTime
                        )

                        //成功后重置计数
                        retryCount.set(0)
                    }
                }.onFailure {
                    Timber.w(it)
                    errMsg = it.message.toString()

                    // 记录连接失败日志
                    btScanConnLogReportUseCase.logConnectionError(
                        deviceAddress = mac,
                        errorType = "CONNECTION_EXCEPTION",
                        errorMessage = errMsg
                    )

                    // getAndIncrement returns the value before the increment. Returns of 0, 1 and
                    // 2 schedule a retry, and 3 stops, so there are at most four attempts in a
                    // row.
                    val count = retryCount.getAndIncrement()
                    if (count < 3) {
                        val retryDelay = 1000L
                        // 记录重试行为
                        btScanConnLogReportUseCase.logConnectionRetry(
                            deviceAddress = mac,
                            retryCount = retryCount.get(),
                            retryReason = errMsg,
                            retryDelayMs = retryDelay
                        )

                        // The retry runs in its own coroutine after the delay. return@launch then
                        // ends the current one, so this attempt uploads nothing and the new call
                        // repeats every check.
                        viewModelScope.launch {
                            delay(retryDelay)
                            startConnect(mac)
                        }
                        return@launch
                    }
                    // 上传日志
                    btScanConnLogReportUseCase.uploadConnectionLogsAsync()
                    // Reset after giving up, so the next user-initiated connect again gets its
                    // full set of retries.
                    retryCount.set(0)
                }
            } catch (e: Exception) {
                // Catches failures outside the runCatching block, such as in the device queries or
                // the adapter lookup. These are logged and uploaded without a retry.
                Timber.e(e, "连接过程中发生未预期异常")

                // 记录异常行为
                btScanConnLogReportUseCase.logConnectionError(
                    deviceAddress = mac,
                    errorType = "UNEXPECTED_EXCEPTION",
                    errorMessage = "连接过程中发生未预期异常: ${e.message}"
                )
                // 上传日志
                btScanConnLogReportUseCase.uploadConnectionLogsAsync()
            }
        }
    }

    /**
     * 记录BLE扫描到的设备
     */
    fun recordBleScanResult(result: ScanResult) {
        // 第一次扫描到设备时记录开始时间
        if (scanStartTime == 0L) {
            // 0 means no scan is in progress. The first result marks the start, which
            // onBleScanComplete later uses for the duration.
            scanStartTime = System.currentTimeMillis()
        }

        // 保存扫描结果
        synchronized(scanResults) {
            // Results are deduplicated by device address, and a newer result replaces the older
            // one in place. For example, A, B, then A' leaves [A', B].
            val existingIndex = scanResults.indexOfFirst { it.device.address == result.device.address }
            if (existingIndex >= 0) {
                // 更新已存在的设备
                scanResults[existingIndex] = result
            } else {
                // 添加新设备
                scanResults.add(result)
            }
        }
    }

    /**
     * 记录BLE扫描完成
     */
    fun onBleScanComplete(filterCriteria: String? = null) {
        // If no result arrived since the last completion, nothing is logged and the state stays as
        // it is.
        if (scanStartTime > 0) {
            val duration = System.currentTimeMillis() - scanStartTime

            // 记录扫描结果
            synchronized(scanResults) {
                // A copy of the list is passed while the lock is held, so the logger does not
                // share the mutable buffer.
                btScanConnLogReportUseCase.logBleScanResults(
                    results = scanResults.toList(),
                    scanStartTime = scanStartTime,
                    scanDuration = duration,
                    filterCriteria = filterCriteria
                )
            }

            // 重置状态
            scanStartTime = 0
            // Clearing the buffer and zeroing the start time let the next scan begin a new timing
            // window.
            scanResults.clear()
        }
    }

    @SuppressLint("MissingPermission")
    private fun insertOrUpdateDevice(bluetoothDevice: BluetoothDevice?) {
        // A null device, as the connect callback may deliver, is ignored.
        bluetoothDevice ?: return
        // Room access runs on the IO dispatcher and is keyed by the authorized address. An
        // existing row keeps its other fields through copy; otherwise a row is built from
        // HistoryDevice.initial() defaults.
        viewModelScope.launch(ioDispatcher) {
            val deviceDao = db.historyDeviceDao()
            val connectedDevice =
                deviceDao.getDeviceByMac(bluetoothDevice.getAuthorizedAddress())
            if (connectedDevice != null) {
                val updatedDevice = connectedDevice.copy(
                    mac = bluetoothDevice.getAuthorizedAddress(),
                    name = bluetoothDevice.getAuthorizedName(),
                    lastConnectTimestamp = System.currentTimeMillis()
                )
                deviceDao.update(updatedDevice)
            } else {
                deviceDao.insertAll(
                    HistoryDevice.initial().copy(
                        mac = bluetoothDevice.getAuthorizedAddress(),
                        name = bluetoothDevice.getAuthorizedName(),
                        lastConnectTimestamp = System.currentTimeMillis(),
                    )
                )
            }
        }
    }

    /**
     * 延迟后在主线程执行回调，并取消协程作用域
     */
    private fun delayConnectGuide(onSysDisconnect: () -> Unit) {
        // Waits 1500 ms, then on the main thread runs the callback before cancelling the scope
        // returned by getCoroutineScope.
        getCoroutineScope().launch {
            delay(1500)
            withContext(Dispatchers.Main) {
                onSysDisconnect.invoke()
                getCoroutineScope().cancel()
            }
        }
    }

    // 当前要连接的目标设备
    companion object {
        /**
         * Shared by all instances and assigned only in startConnect; reading it before that first
         * assignment throws UninitializedPropertyAccessException.
         */
        lateinit var pDevice: BluetoothDevice
    }

    /**
     * 初始化日志记录
     * 在进入设备扫描页面时调用
     */
    fun initLogRecord() {
        // 清理过期日志
        btScanConnLogReportUseCase.clearStaleLogs()

        // 记录系统蓝牙状态
        btScanConnLogReportUseCase.logSystemBluetoothStatus()

        // 记录电池与省电模式状态
        btScanConnLogReportUseCase.logBatteryAndPowerSavingStatus()

        // Called after stale logs are cleared and status is captured. recordAction launches its
        // own coroutine, so this returns before the action is stored.
        recordAction("进入设备连接页面")
    }

    /**
     * 上报日志
     */
    fun reportConnectionLogs() =
        viewModelScope.launch {
            // The Boolean result chooses which toast is shown; the other call sites in this class
            // ignore it.
            val isSuccess = btScanConnLogReportUseCase.uploadConnectionLogsAsync()
            if (isSuccess) {
                "诊断信息已成功发送".showI18nToast()
            } else {
                "诊断信息发送失败".showI18nToast()
            }
        }

    /**进入设备扫描页面时调用*/
    fun onEnterDeviceScanPage() {
        // initLogRecord records its own action too. Both writes are separate coroutines on
        // Dispatchers.Default, so the order in which they are stored is not fixed.
        initLogRecord()
        recordAction("开始扫描蓝牙设备")
    }
}
