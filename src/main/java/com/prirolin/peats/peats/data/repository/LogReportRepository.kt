/*
 * Assembles a diagnostic snapshot and posts it through DefaultNetApi.errorReport. The snapshot
 * covers the device model, OS release, app version, heap use, network type, Bluetooth connection
 * state and recorded user actions. errorReport builds the log from a thread and throwable.
 * reportBluetoothBroadcast sends a fixed error name with a placeholder log and the supplied
 * Bluetooth JSON. Both read every helper at the moment the request block runs, then pass the
 * response code and message to responseCodeExceptionHandler before emitting response.data. The
 * field-injected api and context are lateinit, so injection must finish before either report
 * method runs.
 */
package com.prirolin.peats.peats.data.repository

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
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

/**
 * LogReportRepository类：用于将错误日志报告给指定的端点。
 *
 * @property api DefaultNetApi的实例
 */
class LogReportRepository @Inject constructor(
    private val actionRepository: ActionRepository,
    private val dataStore: DataStoreManager
) : BaseRepository() {

    @Inject
    lateinit var api: DefaultNetApi

    @ApplicationContext
    @Inject
    lateinit var context: Context

    /**
     * Fixes timestamps to Asia/Shanghai whatever the device zone is. For example, 02:00 UTC is
     * written as 10:00.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
    }

    /**
     * 向指定端点发送错误报告。
     *
     * 此方法构建一个包含错误上下文的[ErrorReportRequest]并将其发送到指定端点。
     *
     * @param thread 发生异常的线程
     * @param throwable 未捕获的异常
     * @param btLogJson BT数据打印信息
     * @return Flow对象，包含发送错误报告的结果 [Boolean]
     */
    fun errorReport(
        thread: Thread,
        throwable: Throwable,
        btLogJson: String = "None"
    ): Flow<Boolean> = request {
        // errMsg holds only the exception's simple class name, such as IllegalStateException. The
        // message and stack trace go into errLog instead.
        val errReq = ErrorReportRequest(
            action = actionRepository.getActionsAsString("\n->"),
            phone = Build.MODEL,
            app = getAppVersion(),
            platform = "Android",
            version = Build.VERSION.RELEASE,
            vmem = getMemoryStatus(),
            network = getNetworkStatus(),
            bstate = getBluetoothStatus(),
            errMsg = throwable::class.java.simpleName,
            errLog = buildThreadExceptionLog(thread, throwable),
            errTime = dateFormatter.format(Date()),
            errJsonLog = btLogJson
        )

        // The request goes to the same endpoint as reportBluetoothBroadcast. Only errMsg, errLog
        // and the default btLogJson tell the two kinds of report apart.
        val response = api.errorReport(errReq)
        // The response code and message are handed to the handler before anything is emitted, so
        // the Boolean in data is emitted only after that check.
        responseCodeExceptionHandler(response.code, response.message)
        emit(response.data)
    }

    /**
     * 向指定端点发送蓝牙连接异常日志。
     *
     * 此方法构建一个包含错误上下文的[ErrorReportRequest]并将其发送到指定端点。
     *
     * @param btLogJson BT数据打印信息
     * @return Flow对象，包含发送错误报告的结果 [Boolean]
     */
    fun reportBluetoothBroadcast(
        btLogJson: String
    ): Flow<Boolean> = request {
        // Reuses every environment field of errorReport. There is no throwable here, so errMsg is
        // the constant BluetoothConnectException and errLog holds a placeholder.
        val errReq = ErrorReportRequest(
            action = actionRepository.getActionsAsString("\n->"),
            phone = Build.MODEL,
            app = getAppVersion(),
            platform = "Android",
            version = Build.VERSION.RELEASE,
            vmem = getMemoryStatus(),
            network = getNetworkStatus(),
            bstate = getBluetoothStatus(),
            errMsg = "BluetoothConnectException",
            errLog = "无",
            errTime = dateFormatter.format(Date()),
            errJsonLog = btLogJson
        )

        val response = api.errorReport(errReq)
        responseCodeExceptionHandler(response.code, response.message)
        emit(response.data)
    }

    /**
     * 构建包含异常详细信息的日志消息，包括时间戳、线程信息和堆栈跟踪。
     *
     * @param thread 发生异常的线程
     * @param throwable 未捕获的异常
     * @return 包含所有相关信息的格式化字符串 [String]
     */
    private fun buildThreadExceptionLog(thread: Thread, throwable: Throwable): String {
        // Uses a separate formatter with the same pattern and zone as dateFormatter. Date() is
        // read separately, so this time can differ slightly from the report's errTime field.
        val errTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }.format(Date())

        // A null exception message is printed as "null". The complete stack trace from
        // stackTraceToString follows it.
        return """
        errTime: $errTime
        Thread Name: ${thread.name}
        Thread ID: ${thread.id}
        Thread State: ${thread.state}
        Exception: ${throwable.message}
        Stack Trace: ${throwable.stackTraceToString()}
    """.trimIndent()
    }


    /**
     * 获取当前内存状态，包括已使用和总内存。
     *
     * @return 包含内存使用字符串 [String]
     */
    private fun getMemoryStatus(): String {
        val runtime = Runtime.getRuntime()
        // Heap in use is the allocated heap minus its free part. The ceiling is maxMemory, the
        // heap limit, not the device's RAM.
        val usedMemory = runtime.totalMemory() - runtime.freeMemory()
        val maxMemory = runtime.maxMemory()
        // Integer division truncates to whole MB. For example, 5,767,168 bytes becomes 5 MB.
        return "${usedMemory / 1024 / 1024} MB used of ${maxMemory / 1024 / 1024} MB total"
    }

    /**
     * 获取应用程序的版本名称。
     *
     * @return 包含应用程序版本名称 [String]
     */
    private fun getAppVersion(): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName and a missing package both produce "Unknown".
            packageInfo.versionName ?: "Unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }
    }

    /**
     * 获取蓝牙连接状态
     *
     * @return 包含蓝牙连接状态的字符串 [String]
     */
    private fun getBluetoothStatus(): String {
        // Casts the current value of the shared connection-state flow to ConnectState. Each
        // boolean is rendered as 是 or 否.
        val state = BtConnectStatusModel.state.value as BtConnectStatusModel.ConnectState
        return """
        蓝牙状态:
        蓝牙是否打开: ${if (state.bluetoothOn) "是" else "否"}
        系统已连接: ${if (state.systemConnected) "是" else "否"}
        应用已连接: ${if (state.appConnected) "是" else "否"}
        OTA 升级中: ${if (state.isOtaUpgrading) "是" else "否"}
        连接信息: ${state.info}
        连接类型: ${state.connectType}
    """.trimIndent()
    }

    /**
     * 获取网络连接状态
     *
     * @return 包含网络连接状态的字符串 [String]
     */
    private fun getNetworkStatus(): String {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null active network and one that is present but not connected both give "No network
        // connection".
        return if (activeNetwork != null && activeNetwork.isConnected) {
            when (activeNetwork.type) {
                ConnectivityManager.TYPE_WIFI -> "Wi-Fi connected"
                // Connected types other than Wi-Fi and mobile, such as Ethernet, fall through to
                // "Other network connected".
                ConnectivityManager.TYPE_MOBILE -> "Mobile data connected"
                else -> "Other network connected"
            }
        } else {
            "No network connection"
        }
    }

    /**
     * 获取已存储的用户邮箱。
     *
     * @return 包含用户邮箱的字符串 [String]
     */
    fun getUserEmail(): String = dataStore.retrieve("SP_KEY_USER_EMAIL", "")
}
