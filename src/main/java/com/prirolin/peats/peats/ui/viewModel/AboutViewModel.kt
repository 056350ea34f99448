/*
 * Backs the About screen: it holds the version, privacy text and server-environment state that the
 * UI observes, and it starts the repository calls behind each user action. Most actions first log
 * themselves through recordAction, then launch a coroutine in viewModelScope that collects a
 * repository flow, sending errors to a handler object and emissions to a collector. Server
 * switching runs through SetServerUrlTask, which receives this view model and the context, while
 * clearLoginInfo and restartApp are internal rather than private. Five quick logo taps send a
 * user-triggered error report.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.content.Intent
import android.os.Process
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.NetBaseUrlConstant
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.LogReportRepository
import com.prirolin.peats.peats.data.repository.PrivacyRepository
import com.prirolin.peats.peats.data.repository.VersionRepository
import com.prirolin.peats.peats.ktx.formatVersionNumber
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class AboutViewModel @Inject constructor(
    private val privacyRepo: PrivacyRepository,
    private val versionRepo: VersionRepository,
    private val actionRepo: ActionRepository,
    private val logReportRepository: LogReportRepository
) : ViewModel() {

    /**
     * Click-burst counters for logoClick; they are only changed inside coroutines on
     * viewModelScope, which runs on the main dispatcher by default, so taps are handled one at a
     * time.
     */
    private var clickCount: Int = 0
    private var lastClickTime: Long = 0

    val showServerAddress: Boolean = false

    val privacyContent: MutableLiveData<String> = MutableLiveData("")
    val filingNumber: String = "粤ICP备20046683号-2A"
    val versionCode: Int = 8487178
    val versionName: String = "1.9.31".formatVersionNumber(true)

    // 添加服务器地址相关状态
    val currentServerUrl: MutableState<String> = mutableStateOf<String>("")
    val showServerDialog: MutableState<Boolean> = mutableStateOf(false)

    // 服务器选项列表
    val serverOptions = listOf(
        "本地开发环境" to "http://192.168.0.226:8080/",
        "测试环境" to "https://stage-api.example/stage/",
        "正式环境" to "https://api.example/prod/"
    )

    // 版本状态
    val versionState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Milliseconds allowed between consecutive logo taps before the count restarts.
     */
    private val TIME_WINDOW = 2000 // 2秒内

    // 统一的操作记录方法
    fun recordAction(action: String): Job {
        // Runs on Dispatchers.Default and is not awaited by any caller here, so the log write can
        // finish after the action it describes; the returned Job lets a caller join if ordering
        // matters.
        return viewModelScope.launch(Dispatchers.Default) {
            actionRepo.recordAction(action)
        }
    }

    /** 跳转到应用市场 */
    fun jumpToAppStore(context: Context) {
        // Does nothing unless versionState has been set to true elsewhere.
        if (!versionState.value) {
            return
        }
        recordAction("跳转到应用市场")
        versionRepo.jumpToAppStore(context)
    }

    /** 检测APP更新 */
    fun checkVersionUpdate(context: Context) {
        recordAction("进入关于屏幕-并且检测APP更新")
        viewModelScope.launch {
            // The app name is read from resources inside the coroutine and passed to the
            // repository as the query key.
            val appName = context.getString(R.string.app_name)
            versionRepo.checkVersionUpdate(appName)
                .catch { CheckVersionUpdateErrorHandler()(this, it) }
                .collect(CheckVersionUpdateCollector(this@AboutViewModel))
        }
    }


    /** 获取隐私合同 */
    fun getPrivacyContent() {
        recordAction("获取隐私内容")
        viewModelScope.launch {
            privacyRepo.getPrivacyAgreementContent()
                .catch { PrivacyContentErrorHandler()(this, it) }
                .collect(PrivacyContentCollector(this@AboutViewModel))
        }
    }

    /** 复制到粘贴板 */
    fun copyToMemory(text: String, function: () -> Unit) {
        // The callback runs only after the copy and the toast, so callers can close a dialog or
        // similar afterwards.
        ClipboardUtils.copyText(text)
        ToastUtils.showLong("内容已复制到剪贴板")
        function()
    }

    /** 设置自定义服务器地址 */
    fun setServerUrl(url: String, context: Context) {
        // The task gets this view model and the context, so it can update state here and use the
        // context for later steps.
        viewModelScope.launch { SetServerUrlTask(url, this@AboutViewModel, context).run() }
    }

    /**
     * 服务器切换后清除登录状态
     */
    internal suspend fun clearLoginInfo() {
        // 清除用户登录信息
        DataStoreManager.save("SP_KEY_LOGGED_IN", false)
        // Logged-in is set to false and each profile field to an empty string; this is a suspend
        // function, so it must be called from a coroutine.
        DataStoreManager.save("SP_KEY_USER_ID", "")
        DataStoreManager.save("SP_KEY_USER_EMAIL", "")
        DataStoreManager.save("SP_KEY_USER_NICK_NAME", "")
        DataStoreManager.save("SP_KEY_USER_AVATAR_URI", "")
        DataStoreManager.save("SP_KEY_USER_PHONE_NUMBER", "")

        // 记录日志
        recordAction("切换服务器环境导致用户登出")

        // recordAction above only launches its own job, so this line can run before that action is
        // stored.
        Timber.d("用户登录状态已清除，切换环境后需要重新登录")
    }

    /**
     * 应用重启方法
     * 当服务器切换完成后，用于重启应用以确保所有连接使用新的服务器地址
     */
    internal fun restartApp() {
        // 获取当前的Activity
        val activity = ActivityUtils.getTopActivity()
        if (activity != null) {
            // 创建新的Intent来启动应用
            val intent =
                activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            // FLAG_ACTIVITY_CLEAR_TOP clears the existing task stack. killProcess then ends this
            // process, so the relaunch starts with fresh static state.
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // 启动应用并结束当前进程
            activity.startActivity(intent)
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * 获取服务器名称的方法
     * 用于获取当前选择的服务器环境名称，便于显示和判断环境类型
     * @param url 服务器地址
     * @return 服务器环境名称，如果不是预定义环境则返回"自定义环境"
     */
    fun getServerName(url: String): String {
        // Matching is exact string equality, so an address that differs only in a trailing slash
        // falls through to the custom case.
        return when (url) {
            "https://stage-api.example/stage/" -> "测试环境"
            "http://192.168.0.226:8080/" -> "本地开发环境"
            "https://api.example/prod/" -> "正式环境"
            else -> "自定义环境"
        }
    }

    init {
        // 仅在显示服务器地址时加载服务器地址
        if (showServerAddress) {
            viewModelScope.launch {
                val url = DataStoreManager.retrieve(
                    "SP_KEY_BASE_URL",
                    NetBaseUrlConstant.defaultUrl
                )
                currentServerUrl.value = url
            }
        }
    }

    /** 点击Logo事件 */
    fun logoClick(context: Context) = viewModelScope.launch {
        val timeNow = System.currentTimeMillis()
        // The gap is measured from the previous tap, not the first one. For example, taps at 0,
        // 1500, 3000, 4500 and 6000 ms still reach five, but a 2100 ms pause resets the count
        // before that tap is counted.
        if (timeNow - lastClickTime > TIME_WINDOW) {
            // 超过窗口，重置计数
            clickCount = 0
        }
        lastClickTime = timeNow

        clickCount++
        if (clickCount >= 5) {
            // The email is fetched first so it can be embedded in the report's exception message.
            val userEmail = logReportRepository.getUserEmail()
            logReportRepository.errorReport(
                Thread.currentThread(),
                Exception("用户主动上报的异常(${userEmail})")
            )
                .catch { LogoClickErrorHandler()(this, it) }
                .collect(LogoClickCollector(context))

            // The count resets only after collection finishes, so taps made while the report is
            // being sent keep adding to the old count.
            clickCount = 0
        }
    }

}
