/*
 * Buffers Bluetooth diagnostics as JSON objects in memory and hands them to LogReportRepository
 * for upload. Each log method builds one entry with a formatted time and an event name. It fills
 * the entry from its arguments or from system services such as the adapter, location, battery,
 * power and permission checks. The entry is appended to the private list only after every field is
 * set, so an exception leaves no partial entry and goes only to Timber. Both upload methods send
 * the whole list as one JSON array string through reportBluetoothBroadcast without removing
 * anything, so entries are sent again until clearStaleLogs empties the list.
 */
package com.prirolin.peats.peats.doman

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.prirolin.peats.peats.data.repository.LogReportRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * PeaTS - 蓝牙扫描和连接日志上报用例
 *
 * 这个类负责收集蓝牙扫描和经典蓝牙(SPP)连接相关的日志数据，
 * 并通过LogReportRepository将其上报到服务器。
 */
class BTScanConnLogReportUseCase @Inject constructor(
    private val logRepository: LogReportRepository, @ApplicationContext private val context: Context
) {

    // 存储蓝牙相关日志
    private val _btLogs = mutableListOf<JSONObject>()

    // 日期格式化工具
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).apply {
        // Timestamps are always rendered in Asia/Shanghai time, not the device's zone, so epoch 0
        // becomes "1970-01-01 08:00:00.000" on every device.
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }

    // 获取蓝牙系统服务
    private val bluetoothManager by lazy {
        // Lazy, so the service is looked up only when first needed; only logSystemBluetoothStatus
        // reads it, for the adapter and, on API 26+, for GATT connections.
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    /**
     * The adapter can be null on hardware without Bluetooth, which is why every read of it in
     * logSystemBluetoothStatus goes through ?. with a fallback value.
     */
    private val bluetoothAdapter by lazy {
        bluetoothManager.adapter
    }

    // 位置管理器，用于检查位置服务是否开启
    private val locationManager by lazy {
        // Read only on API 28+, where isLocationEnabled exists; older levels read the secure
        // LOCATION_MODE setting instead.
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    /**
     * 获取所有当前缓存中的蓝牙日志
     *
     * @return 蓝牙日志的JSON字符串列表
     */
    val btLogsJson: List<String>
        get() = _btLogs.map { it.toString() }

    /**
     * 记录BLE扫描结果
     *
     * @param results BLE扫描结果列表
     * @param scanStartTime 扫描开始时间
     * @param scanDuration 扫描持续时间(毫秒)
     * @param filterCriteria 应用的过滤条件(可选)
     */
    @SuppressLint("MissingPermission")
    fun logBleScanResults(
        results: List<ScanResult>, scanStartTime: Long, scanDuration: Long, filterCriteria: String? = null
    ) {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "BLE_SCAN_COMPLETE")
            // The timestamp field is when the results are logged, while scan_start_time comes from
            // the caller's epoch milliseconds; both go through the same Shanghai-time formatter.
            logEntry.put("scan_start_time", dateFormatter.format(Date(scanStartTime)))
            logEntry.put("scan_duration_ms", scanDuration)
            // Counts the raw result list as passed, so repeated results for one address are each
            // counted.
            logEntry.put("devices_found", results.size)

            // 添加过滤条件
            if (filterCriteria != null && filterCriteria.isNotEmpty()) {
                logEntry.put("filter_criteria", filterCriteria)
            }

            // 添加发现的设备信息
            val devicesArray = JSONArray()
            // One JSON object per ScanResult, kept in the order the caller supplied.
            results.forEach { result ->
                val device = result.device
                val deviceInfo = JSONObject()
                deviceInfo.put("address", device.address)
                // A null name from the platform is stored as the literal "Unknown".
                deviceInfo.put("name", device.name ?: "Unknown") // 保留显式空值检查
                // The tx_power field after this is an int on API 26+ but the string "Not
                // available" below it, so readers of the log must accept both types.
                deviceInfo.put("rssi", result.rssi)

                // 添加发射功率信息(如果可用)
                deviceInfo.put(
                    "tx_power",
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) result.txPower else "Not available"
                )

                // 添加广播数据摘要
                val scanRecord = result.scanRecord
                // Everything from here through the Bluetooth class, including device_type, is
                // written only when the result carries a scan record; a result without one gets
                // just address, name, rssi and tx_power.
                if (scanRecord != null) {
                    deviceInfo.put("advertise_flags", scanRecord.advertiseFlags)
                    val recordBytes: ByteArray? = scanRecord.bytes
                    if (recordBytes != null) {
                        // Each byte becomes two uppercase hex digits joined by colons; a negative
                        // Byte prints as its unsigned value, so bytes 0x02, 0x01, 0x06 and -1 give
                        // "02:01:06:FF".
                        deviceInfo.put("raw_data", recordBytes.joinToString(":") { "%02X".format(it) })
                    }

                    // 服务UUID列表
                    val serviceUuids = scanRecord.serviceUuids
                    // The key is left out when the list is null or empty, so a missing
                    // service_uuids covers both cases.
                    if (serviceUuids != null && serviceUuids.isNotEmpty()) {
                        val uuidArray = JSONArray()
                        serviceUuids.forEach { uuidParcelUuid ->
                            uuidArray.put(uuidParcelUuid.toString())
                        }
                        deviceInfo.put("service_uuids", uuidArray)
                    }

                    // 设备类型
                    deviceInfo.put("device_type", getDeviceTypeName(device.type))
                    // Class values are stored as raw integers from BluetoothClass, not mapped to
                    // names.
                    val deviceClass = device.bluetoothClass
                    if (deviceClass != null) {
                        deviceInfo.put("device_class", deviceClass.deviceClass)
                        deviceInfo.put("major_class", deviceClass.majorDeviceClass)
                    }
                }

                devicesArray.put(deviceInfo)
            }
            logEntry.put("devices", devicesArray)

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("BLE扫描日志已记录: 发现${results.size}个设备")
        } catch (e: Exception) {
            Timber.e(e, "记录BLE扫描结果时出错")
        }
    }

    /**
     * 记录SPP连接尝试
     *
     * @param deviceAddress 目标设备地址
     * @param deviceName 目标设备名称
     * @param isSuccess 连接是否成功
     * @param errorMessage 错误信息(如果有)
     * @param connectionTimeMs 连接耗时(毫秒)
     */
    fun logSppConnectionAttempt(
        deviceAddress: String,
        deviceName: String,
        isSuccess: Boolean,
        errorMessage: String? = null,
        connectionTimeMs: Long? = null
    ) {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "SPP_CONNECTION_ATTEMPT")
            logEntry.put("device_address", deviceAddress)
            logEntry.put("device_name", deviceName)
            logEntry.put("success", isSuccess)

            // Error and connection time are omitted rather than written as null when not given, so
            // a reader must treat a missing key as "not supplied".
            if (errorMessage != null) {
                logEntry.put("error", errorMessage)
            }

            if (connectionTimeMs != null) {
                logEntry.put("connection_time_ms", connectionTimeMs)
            }

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("SPP连接尝试日志已记录: ${if (isSuccess) "成功" else "失败"}")
        } catch (e: Exception) {
            Timber.e(e, "记录SPP连接尝试时出错")
        }
    }

    /**
     * 记录系统蓝牙状态
     *
     * 包括蓝牙适配器状态、已配对设备等信息
     */
    @SuppressLint("MissingPermission")
    fun logSystemBluetoothStatus() {
        // Captures a single snapshot taken at call time. It covers the adapter state, paired
        // devices, GATT-connected devices, location state and the app's Bluetooth and location
        // permissions.
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "BLUETOOTH_SYSTEM_STATUS")
            // With no adapter, bluetooth_enabled is false and the max advertising length is 0
            // instead of the call failing.
            logEntry.put("bluetooth_enabled", bluetoothAdapter?.isEnabled ?: false)
            logEntry.put("supports_ble", context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            logEntry.put("bluetooth_le_max_advertising_data_length", bluetoothAdapter?.leMaximumAdvertisingDataLength ?: 0)

            // 记录系统已配对设备
            val bondedDevices: Set<BluetoothDevice>? = bluetoothAdapter?.bondedDevices
            // If the adapter or its bonded set is null, both bonded keys are absent rather than an
            // empty array with a count of 0.
            if (bondedDevices != null) {
                val pairedDevicesArray = JSONArray()
                bondedDevices.forEach { device ->
                    val deviceInfo = JSONObject()
                    deviceInfo.put("address", device.address)
                    deviceInfo.put("name", device.name ?: "Unknown") // 保留空值检查
                    deviceInfo.put("bond_state", getBondStateName(device.bondState))
                    deviceInfo.put("type", getDeviceTypeName(device.type))
                    pairedDevicesArray.put(deviceInfo)
                }
                logEntry.put("bonded_devices", pairedDevicesArray)
                logEntry.put("bonded_device_count", bondedDevices.size)
            }

            // 记录BluetoothGatt连接状态
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // GATT keys are written only on API 26+ and only when at least one device is
                // connected, so their absence does not tell those two cases apart.
                val connectedDevices: List<BluetoothDevice> =
                    bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)

                if (connectedDevices.isNotEmpty()) {
                    val connectedDevicesArray = JSONArray()
                    connectedDevices.forEach { device ->
                        val deviceInfo = JSONObject()
                        deviceInfo.put("address", device.address)
                        deviceInfo.put("name", device.name ?: "Unknown")
                        connectedDevicesArray.put(deviceInfo)
                    }
                    logEntry.put("gatt_connected_devices", connectedDevicesArray)
                    logEntry.put("gatt_connected_count", connectedDevices.size)
                }
            }

            // 记录位置服务状态
            val locationEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                locationManager.isLocationEnabled
            } else {
                // Below API 28 the secure LOCATION_MODE setting is read with OFF as the default,
                // so a missing setting counts as disabled.
                @Suppress("DEPRECATION") Settings.Secure.getInt(
                    context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF
                ) != Settings.Secure.LOCATION_MODE_OFF
            }

            logEntry.put("location_enabled", locationEnabled)
            if (locationEnabled) {
                // The mode name is derived only below API 28. That getInt call has no default, so
                // a missing setting throws, and the outer catch drops the whole status entry.
                val locationModeName = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    @Suppress("DEPRECATION")
                    val locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
                    // Mode values other than the three listed map to 未知.
                    when (locationMode) {
                        Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> "高精度"
                        Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> "低功耗"
                        Settings.Secure.LOCATION_MODE_SENSORS_ONLY -> "仅设备"
                        else -> "未知"
                    }
                } else {
                    "Unknown" // API 28及以上不读取具体模式
                }
                logEntry.put("location_mode", locationModeName)
            }

            // 蓝牙权限检查
            val permissions = JSONObject()
            // Each permission is stored as a boolean from checkPermission for this app.
            permissions.put("BLUETOOTH", checkPermission(Manifest.permission.BLUETOOTH))
            permissions.put("BLUETOOTH_ADMIN", checkPermission(Manifest.permission.BLUETOOTH_ADMIN))
            permissions.put("ACCESS_FINE_LOCATION", checkPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            permissions.put("ACCESS_COARSE_LOCATION", checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION))

            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from API 31, so they are checked
            // only there and are absent from older entries.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.put("BLUETOOTH_SCAN", checkPermission(Manifest.permission.BLUETOOTH_SCAN))
                permissions.put("BLUETOOTH_CONNECT", checkPermission(Manifest.permission.BLUETOOTH_CONNECT))
            }

            logEntry.put("permissions", permissions)

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("系统蓝牙状态日志已记录")
        } catch (e: Exception) {
            Timber.e(e, "记录系统蓝牙状态时出错")
        }
    }

    /**
     * 记录连接错误信息
     *
     * 专门记录连接过程中的错误
     *
     * @param deviceAddress 设备地址
     * @param errorType 错误类型标识
     * @param errorCode 错误代码(可选)
     * @param errorMessage 详细错误信息(可选)
     */
    fun logConnectionError(deviceAddress: String, errorType: String, errorCode: Int? = null, errorMessage: String? = null) {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "CONNECTION_ERROR")
            logEntry.put("device_address", deviceAddress)
            logEntry.put("error_type", errorType)

            // The optional code and message are omitted when null; an errorCode of 0 is still
            // written.
            if (errorCode != null) {
                logEntry.put("error_code", errorCode)
            }

            if (errorMessage != null) {
                logEntry.put("error_message", errorMessage)
            }

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("连接错误日志已记录: $errorType")
        } catch (e: Exception) {
            Timber.e(e, "记录连接错误时出错")
        }
    }

    /**
     * 上传蓝牙连接日志
     *
     * @return Flow 包含上传结果的流
     */
    fun uploadConnectionLogs(): Flow<Boolean> {
        // An empty buffer returns a flow that emits false once, without calling the repository, so
        // callers see it the same way as a failed upload.
        if (_btLogs.isEmpty()) {
            Timber.d("没有蓝牙连接日志可上传")
            return flow { emit(false) }
        }

        try {
            // 将日志列表转为JSONArray字符串
            val logsArray = JSONArray(_btLogs)
            // JSONArray built from the list keeps insertion order, so entries go out oldest first
            // in one array string.
            val jsonString = logsArray.toString()

            Timber.d("准备上传蓝牙连接日志: ${_btLogs.size}条记录")

            // 使用LogReportRepository上传数据
            return logRepository.reportBluetoothBroadcast(jsonString)
        } catch (e: Exception) {
            // This try covers only building the string and obtaining the flow; errors raised while
            // the returned flow is collected reach the collector, not this catch.
            Timber.e(e, "上传蓝牙连接日志时出错")
            return flow { emit(false) }
        }
    }

    /**
     * 异步上传蓝牙连接日志
     *
     * @return 上传是否成功
     */
    suspend fun uploadConnectionLogsAsync(): Boolean {
        // Same empty check as uploadConnectionLogs: returns false without touching the repository.
        if (_btLogs.isEmpty()) {
            Timber.d("没有蓝牙连接日志可上传")
            return false
        }

        // Unlike uploadConnectionLogs, collection happens inside the try. A repository error, or a
        // flow that completes without emitting (which makes first() throw), yields false;
        // otherwise the first emitted value is returned.
        return try {
            // 将日志列表转为JSONArray字符串
            val logsArray = JSONArray(_btLogs)
            val jsonString = logsArray.toString()

            // 直接收集flow的第一个值
            logRepository.reportBluetoothBroadcast(jsonString).first()
        } catch (e: Exception) {
            Timber.e(e, "上传蓝牙连接日志时出错")
            false
        }
    }

    /**
     * 清除所有缓存的日志
     */
    fun clearStaleLogs() {
        // Only this call empties the buffer; neither upload method does, so entries stay queued
        // and are sent again by the next upload until it runs.
        _btLogs.clear()
        Timber.d("已清除所有蓝牙连接日志")
    }

    /**
     * 记录电池和省电模式状态
     */
    fun logBatteryAndPowerSavingStatus() {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "BATTERY_STATUS")

            // 获取电池状态
            val batteryStatus: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // registerReceiver with a null receiver returns the last sticky battery broadcast
            // without registering anything; when none is available both battery keys are skipped.
            if (batteryStatus != null) {
                val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Percent as a float: level 45 with scale 100 gives 45.0, and level 3 with scale 4
                // gives 75.0.
                val batteryPct = level * 100 / scale.toFloat()

                logEntry.put("battery_level", batteryPct)

                val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery also counts as charging, so true means either the CHARGING or
                // FULL status.
                logEntry.put("charging", status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
            }

            // 获取省电模式状态
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // The power-saving flag is written even when battery data was unavailable.
            val powerSaveMode = powerManager.isPowerSaveMode
            logEntry.put("power_saving_mode", powerSaveMode)

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("电池和省电模式状态已记录")
        } catch (e: Exception) {
            Timber.e(e, "记录电池状态时出错")
        }
    }

    /**
     * 记录扫描配置信息
     *
     * 记录使用的扫描模式、回调类型等
     *
     * @param scanMode 扫描模式
     * @param callbackType 回调类型
     * @param reportDelayMillis 报告延迟
     * @param matchMode 匹配模式(可选)
     * @param numOfMatches 匹配数量(可选)
     */
    fun logBleScanSettings(
        scanMode: Int,
        callbackType: Int,
        reportDelayMillis: Long,
        matchMode: Int? = null,
        numOfMatches: Int? = null
    ) {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "BLE_SCAN_SETTINGS")

            // 扫描模式
            val scanModeStr = when (scanMode) {
                ScanSettings.SCAN_MODE_LOW_POWER -> "LOW_POWER"
                ScanSettings.SCAN_MODE_BALANCED -> "BALANCED"
                ScanSettings.SCAN_MODE_LOW_LATENCY -> "LOW_LATENCY"
                else -> "UNKNOWN"
            }
            // Ints that match none of the listed constants are stored as "UNKNOWN", not as the
            // number, so the raw value does not appear in the entry.
            logEntry.put("scan_mode", scanModeStr)

            // 回调类型
            val callbackTypeStr = when (callbackType) {
                // Matching is by equality, so a combined value such as FIRST_MATCH ORed with
                // MATCH_LOST matches no single constant and is logged as "UNKNOWN".
                ScanSettings.CALLBACK_TYPE_ALL_MATCHES -> "ALL_MATCHES"
                ScanSettings.CALLBACK_TYPE_FIRST_MATCH -> "FIRST_MATCH"
                ScanSettings.CALLBACK_TYPE_MATCH_LOST -> "MATCH_LOST"
                else -> "UNKNOWN"
            }
            logEntry.put("callback_type", callbackTypeStr)

            // 报告延迟
            logEntry.put("report_delay_ms", reportDelayMillis)

            // Match mode and match count are written only when passed; each unmapped value becomes
            // "UNKNOWN".
            if (matchMode != null) {
                val matchModeStr = when (matchMode) {
                    ScanSettings.MATCH_MODE_AGGRESSIVE -> "AGGRESSIVE"
                    ScanSettings.MATCH_MODE_STICKY -> "STICKY"
                    else -> "UNKNOWN"
                }
                logEntry.put("match_mode", matchModeStr)
            }

            if (numOfMatches != null) {
                val numOfMatchesStr = when (numOfMatches) {
                    ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT -> "ONE_ADVERTISEMENT"
                    ScanSettings.MATCH_NUM_FEW_ADVERTISEMENT -> "FEW_ADVERTISEMENT"
                    ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT -> "MAX_ADVERTISEMENT"
                    else -> "UNKNOWN"
                }
                logEntry.put("num_of_matches", numOfMatchesStr)
            }

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("BLE扫描设置已记录")
        } catch (e: Exception) {
            Timber.e(e, "记录BLE扫描设置时出错")
        }
    }

    /**
     * 记录经典蓝牙地址提取信息
     *
     * 记录从制造商数据中提取经典蓝牙地址的过程
     *
     * @param deviceAddress BLE设备地址
     * @param manufacturerData 制造商专属数据
     * @param extractionSuccess 是否成功提取到经典蓝牙地址
     * @param extractedAddress 提取到的经典蓝牙地址(如有)
     * @param extractionMethod 提取方法标识
     */
    fun logClassicAddressExtraction(
        deviceAddress: String,
        manufacturerData: ByteArray?,
        extractionSuccess: Boolean,
        extractedAddress: String? = null,
        extractionMethod: String? = null
    ) {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "CLASSIC_ADDRESS_EXTRACTION")
            logEntry.put("device_ble_address", deviceAddress)

            // Null data leaves manufacturer_data out, while an empty array writes an empty string;
            // bytes use the same colon-separated hex form as raw_data in scan entries.
            if (manufacturerData != null) {
                // 将制造商数据转换为十六进制表示
                val dataHex = manufacturerData.joinToString(":") { "%02X".format(it) }
                logEntry.put("manufacturer_data", dataHex)
            }

            logEntry.put("extraction_success", extractionSuccess)

            // Address and method are written only when given, independent of extractionSuccess, so
            // a failed entry may still carry an address.
            if (extractedAddress != null) {
                logEntry.put("extracted_classic_address", extractedAddress)
            }

            if (extractionMethod != null) {
                logEntry.put("extraction_method", extractionMethod)
            }

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("经典蓝牙地址提取过程已记录: ${if (extractionSuccess) "成功" else "失败"}")
        } catch (e: Exception) {
            Timber.e(e, "记录经典蓝牙地址提取过程时出错")
        }
    }

    /**
     * 记录设备重试连接信息
     *
     * @param deviceAddress 设备地址
     * @param retryCount 重试次数
     * @param retryReason 重试原因
     * @param retryDelayMs 重试延迟(毫秒)
     */
    fun logConnectionRetry(deviceAddress: String, retryCount: Int, retryReason: String, retryDelayMs: Long) {
        try {
            val logEntry = JSONObject()
            logEntry.put("timestamp", dateFormatter.format(Date()))
            logEntry.put("event", "CONNECTION_RETRY")
            logEntry.put("device_address", deviceAddress)
            // The count is stored as passed; the debug line shows the same number as the attempt
            // number.
            logEntry.put("retry_count", retryCount)
            logEntry.put("retry_reason", retryReason)
            logEntry.put("retry_delay_ms", retryDelayMs)

            // 添加到日志缓存
            _btLogs.add(logEntry)
            Timber.d("连接重试信息已记录: 第${retryCount} 次尝试")
        } catch (e: Exception) {
            Timber.e(e, "记录连接重试信息时出错")
        }
    }

    /**
     * 检查蓝牙权限是否已授予
     *
     * @param permission 要检查的权限
     * @return 权限是否已授予
     */
    private fun checkPermission(permission: String): Boolean {
        // True only for PERMISSION_GRANTED; a denied check gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 获取设备类型名称
     *
     * @param type 设备类型代码
     * @return 设备类型名称
     */
    private fun getDeviceTypeName(type: Int): String {
        // The platform's DEVICE_TYPE_UNKNOWN maps to "UNKNOWN", while any value outside the four
        // constants maps to "UNDEFINED", keeping the two cases apart in the log.
        return when (type) {
            BluetoothDevice.DEVICE_TYPE_CLASSIC -> "CLASSIC"
            BluetoothDevice.DEVICE_TYPE_LE -> "LE"
            BluetoothDevice.DEVICE_TYPE_DUAL -> "DUAL"
            BluetoothDevice.DEVICE_TYPE_UNKNOWN -> "UNKNOWN"
            else -> "UNDEFINED"
        }
    }

    /**
     * 获取配对状态名称
     *
     * @param bondState 配对状态代码
     * @return 配对状态名称
     */
    private fun getBondStateName(bondState: Int): String {
        // Values outside the three bond-state constants map to "UNKNOWN".
        return when (bondState) {
            BluetoothDevice.BOND_NONE -> "NONE"
            BluetoothDevice.BOND_BONDING -> "BONDING"
            BluetoothDevice.BOND_BONDED -> "BONDED"
            else -> "UNKNOWN"
        }
    }
}
