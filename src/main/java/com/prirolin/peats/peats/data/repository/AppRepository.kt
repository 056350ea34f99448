/*
 * Collects a crash snapshot (recent user actions, device model, app version, memory, network and
 * Bluetooth state, thread details and stack trace) into an ErrorReportRequest and posts it through
 * DefaultNetApi inside the flow that request builds. The api and context fields are injected after
 * construction, so they must be set before errorReport or any helper runs. It also reads the
 * stored user email from the data store.
 */
package com.prirolin.peats.peats.data.repository

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.remote.dto.request.ErrorReportRequest
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class AppRepository @Inject constructor(
    private val actionRepository: ActionRepository,
    private val dataStore: DataStoreManager
) : BaseRepository() {

    @Inject
    lateinit var api: DefaultNetApi

    /**
     * Report timestamps always use the Asia/Shanghai zone, whatever the device's own zone is.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }

    @ApplicationContext
    @Inject
    lateinit var context: Context

    /**
     * The response code and message go to responseCodeExceptionHandler before baseResponse.data is
     * emitted, so the emitted value follows that check.
     */
    fun errorReport(thread: Thread, throwable: Throwable): Flow<Boolean> = request {
        val actionsAsString = actionRepository.getActionsAsString("\n->")
        val deviceModel = Build.MODEL
        val appVersion = getAppVersion()
        val platform = "Android"
        val osVersion = Build.VERSION.RELEASE
        val memoryStatus = getMemoryStatus()
        val networkStatus = getNetworkStatus()
        val bluetoothInfo = getBluetoothStatus()
        // simpleName drops the package, giving for example "NullPointerException" rather than the
        // full qualified name.
        val errorType = throwable::class.java.simpleName
        val threadExceptionLog = buildThreadExceptionLog(thread, throwable)
        val errTime = dateFormatter.format(Date())

        val errorReportRequest = ErrorReportRequest(
            actionsAsString,
            deviceModel,
            appVersion,
            platform,
            osVersion,
            memoryStatus,
            networkStatus,
            bluetoothInfo,
            errorType,
            threadExceptionLog,
            errTime
        )

        val baseResponse = api.errorReport(errorReportRequest)
        responseCodeExceptionHandler(baseResponse.code, baseResponse.message)
        emit(baseResponse.data)
    }

    private fun buildThreadExceptionLog(thread: Thread, throwable: Throwable): String {
        // A fresh formatter in the same zone stamps this log on its own, so its time can differ by
        // a moment from errTime in the request.
        val errTime = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }.format(Date())
        val threadName = thread.name
        val threadId = thread.id
        val threadState = thread.state
        val exceptionMessage = throwable.message
        val stackTrace = throwable.stackTraceToString()
        // trimIndent strips the common leading indent, so each field starts its own unindented
        // line.
        return """
        errTime: $errTime
        Thread Name: $threadName
        Thread ID: $threadId
        Thread State: $threadState
        Exception: $exceptionMessage
        Stack Trace: $stackTrace
    """.trimIndent()
    }

    // 获取内存状态
    private fun getMemoryStatus(): String {
        val runtime = Runtime.getRuntime()
        // Used heap is allocated minus free within the allocation. Integer division by 1 MiB
        // truncates, so 52,428,799 bytes shows as 49 MB.
        val usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
        // maxMemory is the heap ceiling the runtime may grow to, not the currently allocated size.
        val totalMemory = runtime.maxMemory() / (1024 * 1024)
        return "$usedMemory MB used of $totalMemory MB total"
    }

    // 获取应用版本
    private fun getAppVersion(): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Both a null versionName and a missing package produce "Unknown".
            packageInfo.versionName ?: "Unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }

    // 获取蓝牙状态信息
    private fun getBluetoothStatus(): String {
        // Reads the shared Bluetooth state once, at the moment of the report, and renders each
        // flag as 是 or 否 (yes or no).
        val connectState = BtConnectStatusModel.state.value
        return """
        蓝牙状态:
        蓝牙是否打开: ${if (connectState.bluetoothOn) "是" else "否"}
        系统已连接: ${if (connectState.systemConnected) "是" else "否"}
        应用已连接: ${if (connectState.appConnected) "是" else "否"}
        OTA 升级中: ${if (connectState.isOtaUpgrading) "是" else "否"}
        连接信息: ${connectState.info}
        连接类型: ${connectState.connectType}
    """.trimIndent()
    }

    // 获取网络状态
    private fun getNetworkStatus(): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null active network, or one that is not connected, gives "No network connection". Only
        // Wi-Fi and mobile are named; any other connected type is reported generically.
        return if (networkInfo != null && networkInfo.isConnected) {
            when (networkInfo.type) {
                android.net.ConnectivityManager.TYPE_WIFI -> "Wi-Fi connected"
                android.net.ConnectivityManager.TYPE_MOBILE -> "Mobile data connected"
                else -> "Other network connected"
            }
        } else {
            "No network connection"
        }
    }

    /**
     * 获取用户邮箱
     */
    fun getUserEmail(): String {
        // Returns an empty string when no email is stored under this key.
        return dataStore.retrieve("SP_KEY_USER_EMAIL", "")
    }

}
