/*
 * Runs a headset firmware upgrade screen. initData checks for new firmware through the repository.
 * onStartDownload gates the upgrade on battery level and on which ears are connected, downloads
 * the firmware file with rxdownload4, and hands the file to either startDownload or
 * startOtaUpgrade. Upgrade callbacks become OtaUpgradeScreenEvents, and OtaUpgradeReducer folds
 * them into the exposed state. After a successful upgrade, a ReconnectMonitor watches the headset
 * through four racing mechanisms and calls reConnectApp exactly once. The view model passes itself
 * to several helper classes, so the fields they use (currMac, firmwareOssUri, the version strings)
 * stay internal and mutable.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.annotation.SuppressLint
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.remote.dto.request.CheckFirmwareUpdateRequest
import com.prirolin.peats.peats.data.remote.dto.request.OtaUploadLogRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.MainDispatcher
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenEvent
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import zlc.season.rxdownload4.delete
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file

/**
 * Receivers are registered on the injected application context, so they are not tied to any
 * activity. They are released only by unregisterBtReceiver or ReconnectMonitor.cleanup.
 */
@HiltViewModel
class OtaUpgradeViewModel @Inject constructor(
    @IODispatcher internal val ioDispatcher: CoroutineDispatcher,
    @MainDispatcher internal val mainDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    internal val repo: OtaUpgradeRepository,
    private val actionRepo: ActionRepository,
    private val dataStore: DataStoreManager,
    @ApplicationContext internal val context: Context
) : BaseViewModel<OtaUpgradeScreenState, OtaUpgradeScreenEvent>() {
    val tag = this::class.java.simpleName
    /**
     * All UI state lives in this reducer, and every change is routed through sendEvent.
     */
    private val reducer = OtaUpgradeReducer(OtaUpgradeScreenState.initial())

    init {
        Timber.w(this::class.java.simpleName + " 类初始化！！" + hashCode(), System.currentTimeMillis())
        // Collects EventBus for the whole view-model lifetime on Default. collectLatest cancels a
        // handler still running for an earlier event as soon as a newer event arrives.
        viewModelScope.launch(Dispatchers.Default) {
            EventBus.events.collectLatest(OtaUpgradeEventHandler(this@OtaUpgradeViewModel)::handle)
        }
    }

    override val state: Flow<OtaUpgradeScreenState>
        get() = reducer.state

    /**
     * Runs fire-and-forget on Default and returns the Job, so callers never wait for the record to
     * be written.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    fun initData() {
        recordAction("进入OTA升级屏幕")
        // Sends an upgrade-exit event on the status bus before the firmware check starts, so the
        // screen begins outside upgrade mode.
        exitOtaUpgrade()
        viewModelScope.launch {
            Timber.d("OtaUpgradeViewModel init -> getFirmwareInfo()")
            getFirmwareInfo()
        }
    }

    /**
     * Reads the stored firmware code and current version, defaulting both to empty strings, and
     * formats the version with formatVersionNumber(true). Upstream errors go to
     * onFirmwareInfoError rather than propagating. Each emitted result goes to
     * OtaUpgradeViewModelFirmwareInfoCollector, which receives this view model.
     */
    private suspend fun getFirmwareInfo() = withContext(ioDispatcher) {
        val localEarCode = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
        val localVersion = DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
        val req = CheckFirmwareUpdateRequest(
            localEarCode,
            localVersion.formatVersionNumber(true)
        )
        val remoteResult = repo.checkFirmwareUpdate(req)
        remoteResult
            .catch(::onFirmwareInfoError)
            .collect(OtaUpgradeViewModelFirmwareInfoCollector(this@OtaUpgradeViewModel))
    }

    /**
     * Old and new versions are read when the upgrade log is uploaded, and _newVersion is saved
     * locally once the upgrade completes.
     */
    internal var _oldVersion: String = ""
    internal var _newVersion: String = ""
    internal var firmwareOssUri: String? = null
    /**
     * Expects data to be a JSON array of objects with "key" and "value" and returns the value of
     * the first matching object, or null if none matches. For example, data
     * [{"key":"a","value":"1"}] with key "a" returns "1". Non-array input, or a non-object
     * element, throws JSONException, and a match with no "value" yields an empty string through
     * optString.
     */
    internal fun getValueByKey(data: String, key: String): String? {
        val jsonArray = JSONArray(data)
        val len = jsonArray.length()
        for (i in 0 until len) {
            val nextItem: JSONObject = jsonArray.getJSONObject(i)
            if (nextItem.optString("key") == key) {
                return nextItem.optString("value")
            }
        }
        return null
    }

    internal fun sendEvent(event: OtaUpgradeScreenEvent) {
        // Launches the reduction so it can be called from non-suspending callbacks such as Rx
        // subscribers and broadcast receivers.
        viewModelScope.launch {
            reducer.sendEvent(event)
        }
    }

    /**
     * Holds the firmware download subscription, which onCleared disposes.
     */
    private var disposable: Disposable? = null
    /**
     * Used as the device address in bus events (empty when null) and as the target of
     * connectOtaUpgrade.
     */
    internal var currMac: String? = null
    /**
     * Set on every onStartDownload call, and read when the upgrade completes to choose the
     * completion path.
     */
    private var _singleBackup: Boolean = false
    /**
     * For single-backup headsets, records whether the single ear connected at download start is
     * the left one.
     */
    internal var _currSingleBackupDirectionLeft = false
    /**
     * The checks run in a fixed order: headset battery, single-backup ear layout, single-ear
     * support, then phone battery. The first failing check shows a prompt or toast and returns, so
     * later checks and the download never run.
     */
    fun onStartDownload(onComplete: () -> Unit) {
        recordAction("点击了开始下载")
        // 单备份的耳机，只能单耳升级
        _singleBackup = setOf("JIELILIFE3").contains(
            DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
        )

        // 当前是否只连接了一只耳机
        val isSingleConnect = reducer.state.value.let { it.leftConnected != it.rightConnected }
        // The set is empty, so supportSingleEarUpgrade is false for every scheme code.
        val singleEarUpgradeSchemes = setOf<String>()
        val currScheme = dataStore.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        val supportSingleEarUpgrade = singleEarUpgradeSchemes.contains(currScheme)
        Timber.d(
            "onStartDownload: singleBackup = $_singleBackup, " +
                    "isSingleConnect = $isSingleConnect, " +
                    "supportSingleEarUpgrade = $supportSingleEarUpgrade"
        )
        val singleHeadset = dataStore.singleHeadset
        // An all-in-one headset checks only the left battery. A level of 50 is rejected and 51
        // passes; for two-ear headsets either ear at 50 or below rejects.
        if (singleHeadset) {
            if (HomeViewModel.leftBattery <= 50) {
                R.string.string_earphone_cannot_upgrade_due_to_low_battery.showToast()
                Timber.w("一体机耳机电量不足，无法升级: left = ${HomeViewModel.leftBattery}")
                exitOtaUpgrade()
                return
            }
        } else if (HomeViewModel.leftBattery <= 50 || HomeViewModel.rightBattery <= 50) {
            R.string.string_earphone_cannot_upgrade_due_to_low_battery.showToast()
            Timber.w("耳机电量不足，无法升级: left = ${HomeViewModel.leftBattery}, right = ${HomeViewModel.rightBattery}")
            exitOtaUpgrade()
            return
        }

        // A single-backup headset must have exactly one ear connected. With both ears connected,
        // the charging-case prompt is shown instead of downloading.
        if (_singleBackup) {
            Timber.d("单备份的耳机, 当前连接的是单耳: isSingleConnect = $isSingleConnect")
            if (!isSingleConnect) {
                Timber.w("单备份的耳机, 当前连接的是双耳, 需要放一只到充电仓里")
                showRightEarToChargingCase(true)
                return
            }
            _currSingleBackupDirectionLeft = reducer.state.value.leftConnected
        }

        // Because supportSingleEarUpgrade is always false, one connected ear on an ordinary
        // two-ear headset always leads to the both-ears prompt.
        if (isSingleConnect && supportSingleEarUpgrade.not() && _singleBackup.not() && singleHeadset.not()) {
            Timber.w("当前方案不支持单耳升级:currScheme = $currScheme, " +
                    "supportSingleEarUpgrade = ${singleEarUpgradeSchemes.joinToString(",")}}")
            showNeedConnectBothEarsPrompt(true)
            return
        }

        // The phone must be at 20 percent or above: 19.9 is rejected and 20.0 proceeds.
        if (HomeViewModel.phoneBattery < 20f) {
            R.string.string_phone_cannot_upgrade_due_to_low_battery.showToast()
            Timber.w("手机电量不足，无法升级: ${HomeViewModel.phoneBattery}")
            exitOtaUpgrade()
        } else {
            enterOtaUpgrade()
            // If firmwareOssUri is still null, the enter event and the zero-progress event are
            // still sent but no download starts, and disposable becomes null.
            val uri = firmwareOssUri
            Timber.d("开始下载: uri = $uri")
            sendEvent(OtaUpgradeScreenEvent.OnDownload(0.0))
            // Removes any file from an earlier download of the same uri so the new download starts
            // from zero.
            uri?.delete()
            // Progress is downloadSize divided by totalSize as a Double; for example, 512 of 2048
            // bytes sends OnDownload(0.25). On completion the state switches to OnUpgrade(0.0),
            // and the file is upgraded on ioDispatcher by startDownload when ancVersion is set, or
            // by startOtaUpgrade otherwise.
            disposable = uri?.download()?.subscribeBy(
                onError = {
                    Timber.e(it)
                    exitOtaUpgrade()
                },
                onNext = {
                    val progress = it.downloadSize.toDouble() / it.totalSize
                    sendEvent(OtaUpgradeScreenEvent.OnDownload(progress))
                    Timber.v("下载进度: " + progress + ", 分块下载:" + it.isChunked)
                },
                onComplete = {
                    val path = uri?.file()?.path
                    Timber.d("下载完成: uri = " + uri + " , path = " + path)
                    sendEvent(OtaUpgradeScreenEvent.OnUpgrade(0.0))
                    val filePath = uri?.file()?.let { it.path } ?: return@subscribeBy
                    viewModelScope.launch(ioDispatcher) {
                        if (dataStore.ancVersion) {
                            startDownload(this@OtaUpgradeViewModel, filePath, onComplete)
                        } else {
                            startOtaUpgrade(filePath, onComplete)
                        }
                    }
                }
            )
        }
    }

    /**
     * Toggles the both-ears prompt through the reducer; the public dismiss function below hides
     * it.
     */
    private fun showNeedConnectBothEarsPrompt(show: Boolean) {
        sendEvent(OtaUpgradeScreenEvent.ShowNeedConnectBothEarsPrompt(show))
    }

    fun dismissNeedConnectBothEarsPrompt() {
        showNeedConnectBothEarsPrompt(false)
    }

    /**
     * 连接OTA后开始升级
     */
    internal suspend fun connectOtaUpgrade(path: String, onComplete: () -> Unit) {
        // Waits 1500 ms before connecting. A null currMac throws IllegalStateException with this
        // message.
        delay(1500)
        val mac = currMac ?: error("OTA 连接目标 地址为空！！")
        Timber.d("开始连接OTA: mac = $mac")
        // Once the OTA link is up, the repository callback runs OtaConnectWithContext with the
        // callback's receiver, the file path and onComplete.
        repo.connectOta(mac) { OtaConnectWithContext(this, path, onComplete).run() }
    }

    /**
     * Sends the enter event again, then maps each OtaState the repository reports to a screen
     * event. Success and failure also upload a log with status 0 or 1.
     */
    internal suspend fun startOtaUpgrade(path: String, onComplete: () -> Unit) = withContext(ioDispatcher) {
        enterOtaUpgrade()
        Timber.d("开始升级: path = $path")
        repo.startUpgrade(path) { upgradeState ->
            when (upgradeState) {
                is OtaState.Downloading -> {
                    Timber.d("下载中... " + upgradeState)
                    sendEvent(OtaUpgradeScreenEvent.OnDownload(upgradeState.progressRate))
                }
                is OtaState.UpdateCompleted -> {
                    // Single-backup headsets finish through startOtaUpgradeCompletion, launched in
                    // this withContext scope. Other headsets record success, mark the file
                    // transfer complete, set UpdateCompleted and start the reconnect monitor.
                    if (_singleBackup) {
                        launch {
                            startOtaUpgradeCompletion(onComplete, path)
                        }
                    } else {
                        recordAction("升级完成")
                        Timber.d("升级成功!!")
                        otaFileTransferCompleted()
                        sendEvent(OtaUpgradeScreenEvent.OnUpgradeSuccess)
                        otaUpgradeCompleted(onComplete)
                    }
                    uploadOtaUpgradeLog(0, "升级成功,name=${repo.getBluetoothName()}, mac = $currMac, uri = $firmwareOssUri ,")
                }
                is OtaState.UpdateFail -> {
                    recordAction("升级失败！！ " + upgradeState.errMsg)
                    exitOtaUpgrade()
                    Timber.w("升级失败!! -> " + upgradeState)
                    uploadOtaUpgradeLog(1, "升级失败：" + upgradeState.errMsg)
                }
                is OtaState.Upgrading -> {
                    val progressRatio = upgradeState.progressRate
                    // Values below 0.99 pass through and anything else becomes 1.0. For example,
                    // 0.985 stays 0.985, while 0.995 or 1.2 shows as 1.0.
                    val progressRate = if (progressRatio < 0.99) progressRatio else 1.0
                    sendEvent(OtaUpgradeScreenEvent.OnUpgrade(progressRate))
                }
                OtaState.Idle -> Timber.d("升级空闲状态")
            }
        }
    }

    /**
     * Acts only on STATE_CONNECTED, with a missing extra read as disconnected. Every connected
     * broadcast runs OtaA2dpConnectedAction again, so repeated broadcasts repeat the action.
     */
    private fun btBroadcastReceiver(path: String, onComplete: () -> Unit) = object : BroadcastReceiver() {
        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            val a2dpState = intent?.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
            Timber.d("onReceive:  > action=${intent?.action}, a2dpState=$a2dpState")
            if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
                viewModelScope.launch {
                    intent?.let { OtaA2dpConnectedAction(this@OtaUpgradeViewModel, it, a2dpState, path, onComplete).run() }
                }
            }
        }
    }

    private var btReceiver: BroadcastReceiver? = null
    /**
     * Only the most recently created receiver is kept in btReceiver, and that is the one
     * unregisterBtReceiver releases. On API 33+ it is registered as exported so system Bluetooth
     * broadcasts reach it.
     */
    internal fun registerBtReceiver(context: Context, path: String, onComplete: () -> Unit) {
        Timber.d("注册广播接收器")
        btReceiver = btBroadcastReceiver(path, onComplete)
        val filter = IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(btReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(btReceiver, filter)
        }
    }

    internal fun unregisterBtReceiver(context: Context) {
        Timber.d("注销广播接收器:broadcastReceiver = $btReceiver")
        // Clearing the field makes a second unregister call do nothing instead of throwing for an
        // unknown receiver.
        btReceiver?.let {
            context.unregisterReceiver(it)
            btReceiver = null
        }
    }

    /**
     * 升级完成后的重连监测器
     */
    private var reconnectMonitor: ReconnectMonitor? = null

    /**
     * 重连监测器类 - 实现多重监听机制
     */
    inner class ReconnectMonitor(
        val targetMac: String,
        private val onReconnect: suspend () -> Unit
    ) {
        /**
         * ReconnectMonitor is an inner class, so it uses the outer viewModelScope and application
         * context. Its jobs are therefore also cancelled when the view model is cleared.
         */
        private var broadcastReceiver: BroadcastReceiver? = null
        private var flowMonitorJob: Job? = null
        private var pollingJob: Job? = null
        /**
         * Read and written under lock. Once true, every further triggerReconnect call returns
         * without acting.
         */
        var isReconnected = false
        val lock = Any()

        /**
         * 启动所有监听机制
         */
        fun start() {
            // Four sources race to report the reconnection, and only the first call to
            // triggerReconnect proceeds.
            Timber.d("ReconnectMonitor: 启动多重监听，目标MAC = $targetMac")
            startFlowMonitor()
            startBroadcastMonitor()
            startPollingCheck()
            startTimeoutCheck()
        }

        /**
         * 方案一：Flow 监控 BtConnectStatusModel.events
         */
        private fun startFlowMonitor() {
            // The job is kept so cleanup can cancel it. The monitor passes itself, giving the flow
            // monitor access to targetMac and triggerReconnect.
            flowMonitorJob = viewModelScope.launch(Dispatchers.IO) { ReconnectFlowMonitor(this@ReconnectMonitor).start() }
        }

        /**
         * 方案二：BroadcastReceiver 监听系统广播
         */
        @SuppressLint("MissingPermission")
        private fun startBroadcastMonitor() {
            broadcastReceiver = object : BroadcastReceiver() {
                @RequiresApi(Build.VERSION_CODES.TIRAMISU)
                override fun onReceive(context: Context?, intent: Intent?) {
                    val action = intent?.action ?: return
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                    // Matches the device address by exact string equality with targetMac.
                    // Broadcasts for other devices, or with no device extra, are ignored.
                    if (device?.address == targetMac) {
                        // The A2DP literal is the same action as
                        // BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED in the filter, and it
                        // counts only on STATE_CONNECTED. Any ACL connect of the target device
                        // counts immediately.
                        when (action) {
                            "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED" -> {
                                val state = intent.getIntExtra(
                                    BluetoothProfile.EXTRA_STATE,
                                    BluetoothProfile.STATE_DISCONNECTED
                                )
                                if (state == BluetoothProfile.STATE_CONNECTED) {
                                    Timber.d("ReconnectMonitor: A2DP 连接成功")
                                    viewModelScope.launch { triggerReconnect("A2DP广播") }
                                }
                            }
                            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                                Timber.d("ReconnectMonitor: ACL 连接成功")
                                viewModelScope.launch { triggerReconnect("ACL广播") }
                            }
                        }
                    }
                }
            }

            val filter = IntentFilter().apply {
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(broadcastReceiver, filter)
            }

            Timber.d("ReconnectMonitor: 已注册蓝牙广播监听器")
        }

        /**
         * 方案三：轮询检查设备连接状态
         */
        private fun startPollingCheck() {
            // Passes the job's own coroutine scope to the poller, so cancelling pollingJob stops
            // the loop.
            pollingJob = viewModelScope.launch(Dispatchers.IO) { ReconnectPollingCheck(this@ReconnectMonitor).run(this) }
        }

        /**
         * 方案四：超时兜底机制
         */
        private fun startTimeoutCheck() {
            // The job is not stored, so cleanup cannot cancel it. After 15000 ms it acts only if
            // no other source has triggered and cleanup has not run, because both set
            // isReconnected.
            viewModelScope.launch(Dispatchers.IO) {
                delay(15000L)
                if (!isReconnected) {
                    Timber.w("ReconnectMonitor: 超时兜底触发，强制重新连接")
                    triggerReconnect("超时兜底")
                }
            }
        }

        /**
         * 触发重连（去重，只执行一次）
         */
        suspend fun triggerReconnect(source: String) {
            // The check and the set happen under one lock, so only one of several IO-thread
            // callers passes. onReconnect is a suspend call and must run outside the synchronized
            // block.
            synchronized(lock) {
                if (isReconnected) {
                    Timber.d("ReconnectMonitor: 已重连，忽略来自 $source 的触发")
                    return
                }
                isReconnected = true
            }

            Timber.i("ReconnectMonitor: 触发重连，来源 = $source")
            cleanup()
            // cleanup() cancels the flow and polling jobs, which may be the caller: the reconnect still runs
            withContext(NonCancellable) { onReconnect() }
        }

        /**
         * 清理所有监听器和任务
         */
        fun cleanup() {
            Timber.d("ReconnectMonitor: 清理资源")
            synchronized(lock) {
                // Marks the monitor as done, so a pending timeout or late broadcast cannot trigger
                // after cleanup.
                isReconnected = true
            }

            flowMonitorJob?.cancel()
            flowMonitorJob = null

            pollingJob?.cancel()
            pollingJob = null

            broadcastReceiver?.let {
                // Unregistering throws if the receiver is no longer registered; the failure is
                // only logged so the remaining cleanup still completes.
                try {
                    context.unregisterReceiver(it)
                    Timber.d("ReconnectMonitor: 已注销广播接收器")
                } catch (e: Exception) {
                    Timber.w(e, "ReconnectMonitor: 注销广播接收器失败")
                }
                broadcastReceiver = null
            }
        }
    }

    /**
     * OTA升级成功后，启动重连监听
     */
    internal fun otaUpgradeCompleted(onComplete: () -> Unit) = viewModelScope.launch(ioDispatcher) {
        // Saves the new version, then waits 3000 ms before reading the classic address. A blank
        // address means no monitor starts and reConnectApp is never called from here.
        repo.updateLocalVersion(_newVersion)

        delay(3000L)

        val targetMac = DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
        if (targetMac.isBlank()) {
            Timber.w("otaUpgradeCompleted: MAC地址为空，无法启动重连监听")
            return@launch
        }

        Timber.d("otaUpgradeCompleted: 启动重连监听，目标MAC = $targetMac")

        // 清理旧的监听器
        reconnectMonitor?.cleanup()

        // 创建新的监听器
        reconnectMonitor = ReconnectMonitor(targetMac) {
            // Any previous monitor has been cleaned up first, so only the newest monitor can call
            // reConnectApp.
            reConnectApp(onComplete)
        }.apply {
            start()
        }
    }

    /**
     * 重连APP主流程
     */
    internal suspend fun reConnectApp(onComplete: () -> Unit) {
        // Re-reads the stored address instead of trusting the monitor's copy, and returns quietly
        // when it is blank.
        val mac = DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
        if (mac.isBlank()) {
            Timber.w("reConnectApp: MAC地址为空，无法重连")
            return
        }

        withContext(ioDispatcher) {
            delayAndReConnect(this@OtaUpgradeViewModel, mac, onComplete)
        }
    }

    /**
     * 上传OTA升级日志
     */
    private fun uploadOtaUpgradeLog(status: Int = 0, msg: String = "NONE") {
        // Builds the log from the version fields as they are when called. Upload errors are only
        // logged and never reach the UI.
        Timber.d("升级结束上传日志： status = $status, msg = $msg")
        val oldFirmwareVersion = _oldVersion
        val newFirmwareVersion = _newVersion
        val request = OtaUploadLogRequest(
            version = newFirmwareVersion,
            oldVersion = oldFirmwareVersion,
            upgradeResult = status,
            msg = msg
        )
        viewModelScope.launch(ioDispatcher) {
            repo.uploadOtaUpgradeLog(request)
                .catch { Timber.w(it) }
                .collect { Timber.d("上传OTA升级日志结果: $it") }
        }
    }

    fun showMoreReleaseNote(it: Boolean) {
        // Records the tap, then toggles the expanded release note through the reducer.
        recordAction("点击了【显示更多】：$it")
        sendEvent(OtaUpgradeScreenEvent.OnShowMoreReleaseNote(it))
    }

    /**
     * Returns the repository's disconnect data, or null.
     */
    internal suspend fun disconnectData(): String? = repo.disconnectDeviceInfo()

    override fun onCleared() {
        // viewModelScope is already being cancelled here, so the final record and the exit event
        // run in new scopes on the injected dispatchers. Those scopes are not cancelled with the
        // view model.
        CoroutineScope(defaultDispatcher).launch { actionRepo.recordAction("结束OTA升级屏幕") }
        CoroutineScope(mainDispatcher).launch { BtConnectStatusModel.sendOtaUpgradeExitEvent("", currMac.orEmpty()) }
        // Stops an unfinished download and tears down the reconnect monitor so its receiver and
        // jobs do not outlive the view model.
        disposable?.dispose()
        // 清理重连监听器
        reconnectMonitor?.cleanup()
        reconnectMonitor = null
        super.onCleared()
    }

    /**
     * The three bus helpers below pass an empty first argument and currMac, or an empty string
     * when it is null.
     */
    private fun enterOtaUpgrade() = viewModelScope.launch {
        BtConnectStatusModel.sendOtaUpgradeEnterEvent("", currMac.orEmpty())
    }

    private fun exitOtaUpgrade() = viewModelScope.launch {
        BtConnectStatusModel.sendOtaUpgradeExitEvent("", currMac.orEmpty())
    }

    internal fun otaFileTransferCompleted() = viewModelScope.launch {
        BtConnectStatusModel.sendOtaUpgradeFileTransferCompleteEvent("", currMac.orEmpty())
    }

    /**
     * Sends ShowCloseLeftEarPrompt, which sets showCloseLeftEarPrompt in the screen state.
     */
    private fun showRightEarToChargingCase(show: Boolean) {
        sendEvent(OtaUpgradeScreenEvent.ShowCloseLeftEarPrompt(show))
    }

    fun dismissCloseRightEarPrompt() {
        showRightEarToChargingCase(false)
    }

    /**
     * 升级另一只耳机的弹窗管理
     * @param closeLeft true 关闭左耳提示，false 关闭右耳提示
     * @param show 显示或隐藏
     */
    internal fun showUpgradeAnotherEarPrompt(closeLeft: Boolean, show: Boolean) {
        // closeLeft chooses which next-ear prompt flag the reducer sets to show.
        if (closeLeft) {
            sendEvent(OtaUpgradeScreenEvent.ShowNextCloseLeftEarPrompt(show))
        } else {
            sendEvent(OtaUpgradeScreenEvent.ShowNextCloseRightEarPrompt(show))
        }
    }

    /**
     * The two dismissals below each hide one next-ear prompt by sending show=false.
     */
    fun dismissNextCloseRightEarPrompt() {
        showUpgradeAnotherEarPrompt(false, false)
    }

    fun dismissNextCloseLeftEarPrompt() {
        showUpgradeAnotherEarPrompt(true, false)
    }

    internal fun showUpgradeSuccessNeedPairing(show: Boolean) {
        sendEvent(OtaUpgradeScreenEvent.ShowUpgradeSuccessNeedPairing(show))
    }

    fun dismissUpgradeSuccessNeedPairing(navigateHome: () -> Unit) {
        // Hides the pairing prompt before navigating home.
        showUpgradeSuccessNeedPairing(false)
        navigateHome()
    }

    /**
     * Each event replaces the state with a copy that changes one or two fields. OnFirmwareRefresh
     * replaces the whole state, and OnDownload and OnUpgrade set both status and progress, so
     * progress always follows the current phase. CancelUpgrade sets Idle but keeps the last
     * progress value.
     */
    class OtaUpgradeReducer(val initial: OtaUpgradeScreenState) :
        Reducer<OtaUpgradeScreenState, OtaUpgradeScreenEvent>(initial) {
        override fun reduce(
            oldState: OtaUpgradeScreenState,
            event: OtaUpgradeScreenEvent
        ) {
            when (event) {
                OtaUpgradeScreenEvent.CancelUpgrade -> {
                    setState(oldState.copy(status = OtaState.Idle))
                }
                is OtaUpgradeScreenEvent.OnDownload -> {
                    setState(
                        oldState.copy(
                            status = OtaState.Downloading(event.progressRate),
                            progress = event.progressRate
                        )
                    )
                }
                is OtaUpgradeScreenEvent.OnUpgrade -> {
                    setState(
                        oldState.copy(
                            status = OtaState.Upgrading(event.progressRate),
                            progress = event.progressRate
                        )
                    )
                }
                is OtaUpgradeScreenEvent.OnFirmwareRefresh -> {
                    setState(event.state)
                }
                is OtaUpgradeScreenEvent.OnShowMoreReleaseNote -> {
                    setState(oldState.copy(showMore = event.open))
                }
                OtaUpgradeScreenEvent.OnUpgradeSuccess -> {
                    setState(oldState.copy(status = OtaState.UpdateCompleted))
                }
                is OtaUpgradeScreenEvent.UpdateLeftConnectedState -> {
                    setState(oldState.copy(leftConnected = event.leftConnected))
                }
                is OtaUpgradeScreenEvent.UpdateRightConnectedState -> {
                    setState(oldState.copy(rightConnected = event.rightConnected))
                }
                is OtaUpgradeScreenEvent.ShowCloseLeftEarPrompt -> {
                    setState(oldState.copy(showCloseLeftEarPrompt = event.show))
                }
                is OtaUpgradeScreenEvent.ShowNeedConnectBothEarsPrompt -> {
                    setState(oldState.copy(showNeedConnectBothEarsPrompt = event.show))
                }
                is OtaUpgradeScreenEvent.ShowNextCloseLeftEarPrompt -> {
                    setState(oldState.copy(showNextCloseLeftEarPrompt = event.show))
                }
                is OtaUpgradeScreenEvent.ShowNextCloseRightEarPrompt -> {
                    setState(oldState.copy(showNextCloseRightEarPrompt = event.show))
                }
                is OtaUpgradeScreenEvent.ShowUpgradeSuccessNeedPairing -> {
                    setState(oldState.copy(showUpgradeSuccessNeedPairing = event.show))
                }
            }
        }
    }
}
