/*
 * Runs the home screen of a connected earphone app. Device replies, network results and user
 * actions become HomeScreenEvents for a HomeReducer, whose state flow the UI observes. Device
 * commands go through an IDeviceInfo that getDeviceInfo builds afresh on each call from the stored
 * chip scheme code. initData starts the firmware update check and location setup, asks the device
 * for its version, and then runs the listeners and battery polling in their own jobs. Most user
 * actions record an action, send a device command and post a state event. Version deduplication
 * shares lastProcessedVersion and lastProcessedFirmware under a mutex, and clearVersionCache
 * resets both fields.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.enums.BluetoothProductFirmwareEnum
import com.prirolin.peats.peats.data.enums.EarphoneTypeEnum
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.enums.FunctionEnum
import com.prirolin.peats.peats.data.enums.FunctionStatusEnum
import com.prirolin.peats.peats.data.model.Function
import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.data.model.IAncLevelType
import com.prirolin.peats.peats.data.model.IDolbyType
import com.prirolin.peats.peats.data.model.IOpenType
import com.prirolin.peats.peats.data.model.ISpaceType
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.model.flow.EventBus
import com.prirolin.peats.peats.data.remote.dto.request.CheckFirmwareUpdateRequest
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.repository.HomeRepository
import com.prirolin.peats.peats.data.repository.OtaUpgradeRepository
import com.prirolin.peats.peats.data.repository.earbudfit.QccEarbudFitRepositoryImpl
import com.prirolin.peats.peats.data.repository.findheadphones.LocationRepository
import com.prirolin.peats.peats.data.repository.findheadphones.MapRepository
import com.prirolin.peats.peats.data.repository.getFirmwareName
import com.prirolin.peats.peats.data.repository.getFirmwareVersion
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.data.room.HistoryDeviceDao
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.doman.CoveProDydDynamicBassUseCase
import com.prirolin.peats.peats.doman.GetIsDolbySupportedUseCase
import com.prirolin.peats.peats.doman.ManageAncEnvAdaptiveUseCase
import com.prirolin.peats.peats.ktx.formatVersionNumber
import com.prirolin.peats.peats.mvi.CustomizeEqState
import com.prirolin.peats.peats.mvi.HomeScreenEvent
import com.prirolin.peats.peats.mvi.HomeScreenState
import com.prirolin.peats.peats.util.eqsJsonToEqPoints
import com.prirolin.peats.peats.util.needInParallel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import timber.log.Timber

/**
 * Hilt-injected. Several helpers receive this@HomeViewModel and work on it, so many members here
 * are public or var and are read and written from outside the class body.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val deviceInfoFactory: DeviceInfoFactory,
    val repo: HomeRepository,
    val historyDeviceDao: HistoryDeviceDao,
    private val actionRepo: ActionRepository,
    val mapRepo: MapRepository,
    val locationRepo: LocationRepository,
    val getIsDolbySupportedUseCase: GetIsDolbySupportedUseCase,
    val dataStoreManager: DataStoreManager,
    @IODispatcher val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @ApplicationContext val appContext: Context,
    private val ancEnvAdaptiveUseCase: ManageAncEnvAdaptiveUseCase,
    private val otaRepo: OtaUpgradeRepository,
    val coveProDydDynamicBassUseCase: CoveProDydDynamicBassUseCase,
    private val eqDao: EqDao,
    private val eqRepo: EqRepository,
) :
    BaseViewModel<HomeScreenState, HomeScreenEvent>() {

    // 标识
    var _isCovePro = false
    /**
     * The single pending refresh started by updateProductAndFunction. A newer version cancels and
     * replaces it, and clearVersionCache cancels it and sets it to null.
     */
    private var updateProductAndFunctionJob: Job? = null
    /**
     * The polling loop from startBatteryTask. Each restart cancels the previous loop first, so at
     * most one loop runs per instance.
     */
    private var batteryJob: Job? = null
    /**
     * Simple name of the runtime class, used to mark the release log line.
     */
    private val tag = this::class.java.simpleName
    /**
     * Holds the InitDataLaunchers coroutine, a child of initData's coroutine. initData cancels the
     * previous one before assigning a new one, and release cancels it.
     */
    private var collectJob: Job? = null

    // 固件升级弹窗
    val _showOtaDialog = MutableStateFlow(false)
    /**
     * Read-only view for the UI. Writers set the public _showOtaDialog directly.
     */
    val showOtaDialog: StateFlow<Boolean> = _showOtaDialog.asStateFlow()

    var _products: List<ProductDetailedInfoResponse> = emptyList()
    /**
     * Together with lastProcessedFirmware this is the deduplication key checked in
     * updateProductAndFunction. While both are null, the next call with any version goes ahead.
     */
    var lastProcessedVersion: String? = null
    var lastProcessedFirmware: String? = null
    var lastTime = System.currentTimeMillis()
    /**
     * Owns the screen state. Events reach it through sendEvent, and reduce builds each new state
     * as a copy of the old one.
     */
    val reducer = HomeReducer(HomeScreenState.initial())

    /**
     * The update*ByDevice methods read the current snapshot with firstOrNull() and look up the
     * function's old entry in it.
     */
    override val state: Flow<HomeScreenState>
        get() = reducer.state
    val timeMachine: TimeCapsule<HomeScreenState>
        get() = reducer.timeCapsule


    /**
     * Makes the compare-and-launch in updateProductAndFunction atomic, so two concurrent calls
     * carrying the same version cannot both pass the check.
     */
    private val updateProductAndFunctionLock = Mutex()

    // 是否显示环境自适应开关
    val showAncEnvAdapt: StateFlow<Boolean> = ancEnvAdaptiveUseCase.visibilityAncEnvAdaptive

    // 环境自适应开关状态
    val ancEnvAdaptStatus: StateFlow<Boolean> = ancEnvAdaptiveUseCase.ancEnvAdaptive

    val updateLock = Mutex()

    /**
     * Returns the Job. The switch change runs as a coroutine because setSwitchState is called from
     * inside one.
     */
    fun setAncEnvAdaptStatus(status: Boolean) = viewModelScope.launch {
        ancEnvAdaptiveUseCase.setSwitchState(status)
    }

    fun setVisibilityAncEnvAdapt(status: Boolean) {
        ancEnvAdaptiveUseCase.setAncEnvAdaptiveVisibility(status)
    }

    /**
     * Main.immediate makes the reducer always run on the main thread. A call made from the main
     * thread reduces at once without a dispatch, and calls from other threads are posted to the
     * main thread.
     */
    fun sendEvent(event: HomeScreenEvent) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // 在主线程发送事件
            reducer.sendEvent(event)
        }
    }

    /**
     * Stops the initData listeners and clears the version cache. clearVersionCache also cancels a
     * pending product and function refresh.
     */
    fun release() {
        Timber.w("$tag 类释放！！${hashCode()}", System.currentTimeMillis())
        collectJob?.cancel()
        clearVersionCache()
    }

    /**
     * The steps before the first launch run in order on the IO dispatcher. checkFirmwareUpdate and
     * initAndUpdateLocation start their own coroutines and do not wait. The version wait (then the
     * Cove Pro check), the log upload and the listeners then run concurrently as children.
     */
    fun initData(onShowBottomNav: (Boolean) -> Unit) = viewModelScope.launch(ioDispatcher) {
        Timber.d("HomeViewModel initData()")

        // Returns as soon as its own coroutine is launched. The OTA check therefore runs alongside
        // the remaining steps.
        checkFirmwareUpdate()
        mapRepo.initMap()


        initAndUpdateLocation()
        // Asks the device for its firmware version. The child launched next calls
        // waitForFirmwareVersion before it runs the Cove Pro check.
        getDeviceInfo().getDeviceFirmwareVersion()
        launch {
            waitForFirmwareVersion()
            InitDataCoveProCheck(this@HomeViewModel).run()
        }
        launch(ioDispatcher) {
            ListenBluetoothUploadLog(this@HomeViewModel).run()
        }

        // Cancelling the previous collector keeps a single set of listeners running across
        // repeated calls. release() cancels it too.
        collectJob?.cancel()
        // Stored so that the next initData call or release can cancel this set of listeners.
        collectJob = launch {
            InitDataLaunchers(this@HomeViewModel, onShowBottomNav).run(this)
        }
        // Launched in viewModelScope, not as a child of this coroutine, so cancelling the Job that
        // initData returns does not stop the battery polling.
        startBatteryTask()
    }

    /**
     * Sends the stored firmware code and version to the OTA service. Each response goes to
     * handleFirmwareUpdateResponse along with the version the user chose to ignore, and an error
     * in the flow goes to checkFirmwareUpdateError instead.
     */
    fun checkFirmwareUpdate() = viewModelScope.launch {
        val ignoredOtaVersion = dataStoreManager.retrieve(
            "IGNORE_OTA_SERVER_VERSION",
            ""
        ).formatVersionNumber()
        // 1️ 触发 OTA 更新检查
        val firmwareCode = getFirmwareName(dataStoreManager)
        val clientVersion =
            getFirmwareVersion(dataStoreManager).formatVersionNumber(true)

        otaRepo.checkFirmwareUpdate(
            CheckFirmwareUpdateRequest(
                otaCode = firmwareCode,
                otaVersion = clientVersion
            )
        ).catch { checkFirmwareUpdateError(it) }
            .collect { handleFirmwareUpdateResponse(ignoredOtaVersion, it) }
    }

    /**
     * Expects a JSON array of {key, value} objects and picks one text in four tiers: exact locale,
     * language prefix, English, then the first non-blank value. Example: locale "fr_CA" with keys
     * ["en-rUS", "fr-rFR"] matches nothing in tier 1. Tier 2 takes the prefix "fr" and returns the
     * "fr-rFR" text. A null or blank input returns "" without parsing.
     */
    fun parseOtaDescribe(otaDescribe: String?): String {
        if (otaDescribe.isNullOrBlank()) return ""

        return try {
            val gson = Gson()
            val listType = OtaDescribeListTypeToken().type

            val list: List<OtaDescribeItem> = gson.fromJson(otaDescribe, listType)
            val currentLocale = Locale.getDefault().toString()

            val localeMap = mapOf(
                "zh_CN" to "zh-rCN",
                "zh_TW" to "zh-rTW",
                "en_US" to "en-rUS",
                "en_GB" to "en-rUS",
                "de_DE" to "de-rDE",
                "fr_FR" to "fr-rFR",
                "ja_JP" to "ja-rJP",
                "es_ES" to "es-rES",
                "it_IT" to "it-rIT"
            )

            // 1️⃣ 先找完全匹配
            val primaryMatch = list.firstOrNull {
                // The mapping is applied to the item's key, not to the locale. The "-r" form of a
                // key therefore matches only when Locale.toString() equals it, while the plain
                // "zh_CN"-style key matches through the second comparison.
                val mappedKey = localeMap[it.key] ?: it.key
                mappedKey == currentLocale || it.key == currentLocale
            }?.value

            if (!primaryMatch.isNullOrBlank()) return primaryMatch

            // 2️⃣ 如果完全匹配没有，就找前缀匹配（例如 fr_CA -> fr）
            val languagePrefix = currentLocale.split("_")[0] // 取语言代码部分
            val secondaryMatch = list.firstOrNull {
                // The comparison ignores case. "fr" matches "fr-rFR", and it would also match
                // "FR_xx".
                it.key.startsWith(languagePrefix, ignoreCase = true)
            }?.value

            if (!secondaryMatch.isNullOrBlank()) return secondaryMatch

            // 3️⃣ 如果还是没找到，就尝试英文
            val fallbackMatch = list.firstOrNull {
                // The startsWith("en") test already covers both exact keys. The first item in list
                // order wins.
                it.key == "en_GB" || it.key == "en_US" || it.key.startsWith("en")
            }?.value

            if (!fallbackMatch.isNullOrBlank()) return fallbackMatch

            // 4️⃣ 都没有就返回第一个非空项
            list.firstOrNull { !it.value.isNullOrBlank() }?.value ?: ""

        } catch (e: Exception) {
            Timber.e(e, "解析OTA描述失败")
            // On any parse exception the raw input is returned unchanged, so a plain-text
            // description is passed through as it is.
            otaDescribe
        }
    }

    fun dismissUpgradeDialog() = viewModelScope.launch {
        recordAction("关闭固件升级提示")
        sendEvent(HomeScreenEvent.DismissUpgradeDialog)
    }

    /**
     * The location stream is collected only when initialize reports success. listenerLocation then
     * suspends this coroutine for as long as the stream runs.
     */
    private fun initAndUpdateLocation() = viewModelScope.launch {
        val success = locationRepo.initialize()
        if (success) {
            listenerLocation()
        }
    }

    /**
     * Fire-and-forget on the Default dispatcher. Callers never wait for the record to be written.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * LocationCollector receives emissions on the main thread, while flowOn moves the upstream
     * work to Default.
     */
    private suspend fun listenerLocation() = withContext(Dispatchers.Main.immediate) {
        locationRepo.currentMyLocation
            .flowOn(Dispatchers.Default)
            .collect(LocationCollector(this@HomeViewModel))
    }


    /**
     * collectLatest cancels the handling of a state once a newer one arrives. In either
     * half-connected case the version mark and the cache are cleared, so the next version report
     * triggers a full refresh. When both connections are down, nothing happens.
     */
    suspend fun listenBtConnectStatus() {
        BtConnectStatusModel.state.collectLatest { state ->
            Timber.d("@@@@@@@11111$state")
            if (state.appConnected && state.systemConnected) {
                // APP，系统同时连接，更新页面数据
                Timber.d("APP，系统同时连接，更新页面数据$state")
            } else if (state.appConnected && !state.systemConnected) {
                // _versionContentMark lives in the companion, so this clears it for every
                // instance.
                _versionContentMark = null
                clearVersionCache()
                Timber.w("APP连接中，系统断开连接！！")
            } else if (!state.appConnected && state.systemConnected) {
                _versionContentMark = null
                clearVersionCache()
                Timber.w("主屏幕：系统连接，APP未连接 (若是异常断开，应该后台无感重连)！！")
            }
        }
    }


    /**
     * Resets the deduplication key and cancels any pending refresh. Called on release and on
     * partial disconnects.
     */
    private fun clearVersionCache() {
        lastProcessedVersion = null
        lastProcessedFirmware = null
        updateProductAndFunctionJob?.cancel()
        updateProductAndFunctionJob = null
        Timber.d("clearVersionCache: 已清除版本信息缓存")
    }

    /**
     * 更新耳机固件和版本信息
     * 固件和版本号与上次处理的相同时跳过，不重复刷新product和function
     * @param firmware 固件标识
     * @param version 版本号
     */
    fun updateProductAndFunction(
        firmware: String,
        version: String,
        onShowBottomNav: (Boolean) -> Unit,
    ) = viewModelScope.launch(ioDispatcher) {
        // withLock releases the mutex in a finally block, so the early return@launch below still
        // unlocks it.
        updateProductAndFunctionLock.withLock {
            // 检查版本是否真的发生了变化
            if (lastProcessedVersion == version && lastProcessedFirmware == firmware) {
                Timber.d("updateProductAndFunction: 跳过重复的版本信息 (firmware=$firmware, version=$version)")
                return@launch
            }

            // 取消之前的任务
            updateProductAndFunctionJob?.cancel()

            // A child of the outer launch, so the lock is released right after launching.
            // updateProductAndFunctionAfterDelay receives this child's scope.
            updateProductAndFunctionJob = launch(ioDispatcher) {
                updateProductAndFunctionAfterDelay(this, version, firmware, onShowBottomNav)
            }
        }
    }


    fun readDevicesInfo(functions: List<Function>) = viewModelScope.launch(Dispatchers.IO) {
        ReadDevicesInfoCoroutine(functions, this@HomeViewModel).read()
    }

    /**
     * The transparency level request is sent 50 ms after the ANC level request, not back to back.
     */
    suspend fun readAncSceneLevel() = withContext(ioDispatcher) {
        getDeviceInfo().getDeviceANCLevel()
        delay(50)
        getDeviceInfo().getDeviceTransparentLevel()
    }

    /**
     * Decides once whether the current firmware is a known BluetoothProductFirmwareEnum name. For
     * an unknown firmware, shouldBreak is set at the start of the first pass, so the loop runs
     * once. The loop also ends when the app connection drops. The first pass waits 200 ms between
     * reads, about 600 ms in all. Later passes wait 1000 ms each, about 3 s per cycle.
     */
    private fun startBatteryTask() {
        batteryJob?.cancel()
        batteryJob = this@HomeViewModel.viewModelScope.launch {
            Timber.d("@@@@ getBatteryTask")
            val currentFirmwareName = repo.getCurrentFirmware()
            val enumList = BluetoothProductFirmwareEnum.entries.map { it.firmwareName }
            val result = enumList.contains(currentFirmwareName)
            var shouldBreak = false
            var delayTime: Long = 200
            while (isActive && BtConnectStatusModel.state.value.appConnected && !shouldBreak) {
                if (!result) {
                    shouldBreak = true
                }
                // In debug mode the loop only waits 1 s and sends no reads. With an unknown
                // firmware, shouldBreak is already true at this point, so the loop exits after
                // that wait.
                if (repo.isDebugModel()) {
                    delay(1000)
                    continue
                }

                getDeviceInfo().getDeviceLeftBattery()
                yield()
                delay(delayTime)
                getDeviceInfo().getDeviceRightBattery()
                delay(delayTime)
                getDeviceInfo().getDeviceBoxBattery()
                yield()
                delay(delayTime)
                // The short 200 ms gaps apply only to the first pass.
                delayTime = 1000
            }
        }
    }

    /**
     * Maps the device event to a status by its marker interface, and any other event type maps to
     * CLOSE. For Dolby and space events, the delayed mode send is launched as a child, and
     * withContext does not return until that child finishes.
     */
    suspend fun <T : FunctionStatusEvent> updateUiStateByDevice(
        event: T,
        functionEnum: FunctionEnum
    ) = withContext(ioDispatcher) {
        // This is null when the state has not emitted yet or has no entry for this functionEnum.
        // The null is passed on to updateFeatUiState as it is.
        val old = state.firstOrNull()?.functions?.find { it.functionEnum == functionEnum }
        val newStatus = when (event) {
            is IOpenType -> FunctionStatusEnum.getSwitchStatus(event.openStatus)
            is IAncLevelType -> FunctionStatusEnum.getAncLevelStatus(event.level)
            is IDolbyType -> {
                Timber.d(
                    "updateUiStateByDevice: 设备返回了状态(Dolby)，更新屏幕 -> event=$event"
                )
                launch(ioDispatcher) {
                    sendDolbyModeAfterDelay(event)
                }
                FunctionStatusEnum.getSwitchStatus(event.open)
            }

            is ISpaceType -> {
                Timber.d(
                    "updateUiStateByDevice: 设备返回了状态(Space)，更新屏幕 -> event=$event"
                )
                launch(ioDispatcher) {
                    sendSpaceModeAfterDelay(event)
                }
                FunctionStatusEnum.getSwitchStatus(event.open)
            }

            else -> {
                FunctionStatusEnum.CLOSE
            }
        }
        Timber.tag("更新功能状态").d(
            "updateUiStateByDevice: 设备返回了功能状态，更新UI -> event=$event, functionEnum=$functionEnum, newStatus=$newStatus"
        )
        updateFeatUiState(old, newStatus)
    }


    /**
     * Updates the first function whose enum FunctionEnum.existAncModel accepts, using the status
     * mapped from the event's status code.
     */
    suspend fun updateAncUiStateByDevice(event: FunctionStatusEvent.OnAncStatus) {
        Timber.d(
            "updateUiStateByDevice: 设备返回了状态(ANC)，更新屏幕 -> event=$event"
        )
        val ancOld = state.firstOrNull()?.functions?.find {
            FunctionEnum.existAncModel(it.functionEnum)
        }
        val ancNewStatus =
            FunctionStatusEnum.getAncStatusByStatus(event.status)
        updateFeatUiState(ancOld, ancNewStatus)
    }

    fun updateVoiceUiStateByDevice(event: FunctionStatusEvent.OnVoiceLangStatus) {
        Timber.d(
            "updateUiStateByDevice: 设备返回了状态(语音包语种)，更新屏幕 -> event=$event"
        )
        sendEvent(HomeScreenEvent.ChangeCurrLangVoice(langStatus = event.langCode))
    }


    /**
     * The default firmware is read from DataStoreManager at each call, not once.
     */
    suspend fun refreshProductInfo(
        firmware: String = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", ""),
        onShowBottomNav: (Boolean) -> Unit
    ) =
        withContext(ioDispatcher) {
            RefreshProductInfoTask(firmware, this@HomeViewModel, onShowBottomNav)(this)
        }

    /**
     * Both defaults are read when the call is made. The stored version is normalised with
     * formatVersionNumber(true).
     */
    suspend fun refreshFunctions(
        firmware: String = DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", ""),
        version: String = DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")
            .formatVersionNumber(true)
    ) =
        withContext(ioDispatcher) {
            RefreshFunctionsTask(firmware, version, this@HomeViewModel).run()
        }

    /**
     * The color dialog is dismissed and the action recorded even when product is null, and the
     * color then logs as "null". Only a non-null product starts the task.
     */
    fun selectProductColor(
        product: ProductDetailedInfoResponse?,
        onShowBottomNav: (Boolean) -> Unit
    ) {
        recordAction("选择颜色(color=${product?.color})")
        sendEvent(HomeScreenEvent.OnDismissProductColorDialog(false))
        if (product == null) return

        viewModelScope.launch(ioDispatcher) {
            SelectProductColorTask(product, this@HomeViewModel, onShowBottomNav)(this)
        }
    }

    /**
     * handleProductInfoTask runs to completion on IO before the name is read. A stored Bluetooth
     * name takes precedence, and product.productName is the fallback.
     */
    suspend fun handleProductInfo(product: ProductDetailedInfoResponse) {
        withContext(ioDispatcher) {
            handleProductInfoTask(product)
        }
        val productName = DataStoreManager.retrieve(
            "SP_KEY_HEADSET_BLUETOOTH_NAME",
            product.productName
        )
        val earphoneStyle = EarphoneTypeEnum.getEarphoneStyleByCode(product.type)

        sendEvent(
            HomeScreenEvent.OnProductRefresh(
                deviceName = productName,
                leftImageUri = product.leftImage,
                rightImageUri = product.rightImage,
                bgImage = product.bgImage,
                type = earphoneStyle,
                productImage = product.productImage,
            )
        )
    }

    /**
     * A null side is skipped, so a reading for one earbud updates that side alone.
     */
    fun updateBatteryUiState(left: Int?, right: Int?) {
        if (left != null) sendEvent(HomeScreenEvent.OnBatteryLeft(left))
        if (right != null) sendEvent(HomeScreenEvent.OnBatteryRight(right))
    }

    /**
     * Sets the EqViewModel flags for movie mode, dynamic EQ and dynamic bass, and switches to the
     * classic EQ when one of them is turned on. After that it sends the command and updates the
     * UI. Both of those last steps launch coroutines of their own.
     */
    fun switchStatusChange(function: Function, isOpen: Boolean) {
        val newStatus =
            FunctionStatusEnum.getSwitchStatus(isOpen)
        Timber.tag("更新功能状态").d(
            "switchStatusChange: APP 主动切换功能状态：function=$function, isOpen=$isOpen[$newStatus]"
        )
        recordAction("切换功能状态：${function.functionEnum.name}:${newStatus.name}")

        // 电影模式
        if (function.functionEnum == FunctionEnum.MOVIE_MODEL) {
            EqViewModel.openMovie = isOpen
            // 开启时切换到经典EQ并发送
            if (isOpen) {
                sendClassicEqToDeviceAndRecord()
            }
        }
        if (function.functionEnum == FunctionEnum.DYNAMIC_EQ_MODE) {
            EqViewModel.openDynamicEq = isOpen
            // With firmware "S8", turning on dynamic EQ keeps the current EQ. Every other firmware
            // is switched to the classic EQ.
            val customEqDeviceList = setOf("S8")
            val firmwareName = getFirmwareName(dataStoreManager)
            // 开启动态EQ且不是自定义动态EQ设备时切换到经典EQ并发送
            if (isOpen && !customEqDeviceList.contains(firmwareName)) {
                sendClassicEqToDeviceAndRecord()
            }
        }
        // Cove Pro 不记录动态 BASS 开关
        if (function.functionEnum == FunctionEnum.DYNAMIC_BASS) {
            // When the use case reports a Cove Pro, neither the flag nor the EQ is touched. The
            // switch still reaches sendDeviceEvent below.
            if (!coveProDydDynamicBassUseCase.checkIsCovePro()) {
                EqViewModel.openDynamicBass = isOpen

                // 开启动态 BASS 时切换到经典 EQ 并发送
                if (isOpen) {
                    sendClassicEqToDeviceAndRecord()
                }
            }

        }
        sendDeviceEvent(function, newStatus)
        updateFeatUiState(function, newStatus)
    }

    /**
     * 发送经典EQ到设备并记录选中状态
     * 用于开启电影模式/动态EQ/动态BASS时切换到经典EQ
     */
    fun sendClassicEqToDeviceAndRecord() = viewModelScope.launch(ioDispatcher) {
        try {
            // 获取经典EQ
            val eq: Eq = eqDao.getClassicEq() ?: run {
                Timber.w("无法获取经典EQ，跳过发送")
                return@launch
            }
            val eqData = eqsJsonToEqPoints(eq.gainJson, eq.freqJson, eq.qJson)

            val masterGain = eqRepo.getCurrEqMasterGain()
            val isParallel = needInParallel()
            Timber.d("发送经典EQ: eqId=${eq.id}, 并联模式=$isParallel, 点数=${eqData.size}")

            // 发送EQ数据到设备
            if (isParallel) {
                // 并联模式：只发送原始EQ数据，不带自定义EQ数据
                getDeviceInfo().applyEqV3(eqData, masterGain)
            } else {
                // 串联模式：附加自定义EQ数据
                val eqsWithCustom =
                    eqData + CustomizeEqState.customEqs
                getDeviceInfo().applyEqV3(eqsWithCustom, masterGain)
            }

            // 记录选中状态（经典EQ）
            eqRepo.saveEqCurrentSelectedParam(EqTypeEnum.CLASSIC.code, eq.id)

            Timber.d("已发送经典EQ到设备并记录选中状态, 实际发送点数=${if (isParallel) eqData.size else eqData.size + CustomizeEqState.customEqs.size}")
        } catch (e: Exception) {
            Timber.e(e, "发送经典EQ到设备失败")
        }
    }


    /**
     * Builds a Function from initial() with only the enum set, and sends the voice-pack status for
     * langCode to both the device and the UI.
     */
    fun switchLangVoice(langCode: Int) {
        val function = Function.initial().copy(functionEnum = FunctionEnum.SWITCH_VOICE_PACKAGE)
        val switchStatus = FunctionStatusEnum.getVoicePack(langCode)
        recordAction("切换语言(${switchStatus.name}[$langCode]")
        sendDeviceEvent(function, switchStatus)
        updateFeatUiState(function, switchStatus)
    }


    /**
     * 功能状态设置    ANC/听击鼓模式/其它所有的状态
     *
     * @param function 哪种功能状态 即 FunctionEnum
     * @param status 设置为哪种状态
     */
    fun funcStatusChange(function: Function, status: FunctionStatusEnum) {
        // For firmware "S22" at version "0.4.6", a request for indoor noise reduction sends the
        // outdoor status to the device. The child item and the UI still get the requested indoor
        // status.
        val currHeadsetFirmware = getFirmwareName(DataStoreManager)
        val currHeadsetVersion = getFirmwareVersion(DataStoreManager)
        var newStatus = status
        // 特殊处理：S22 固件 0.4.6 版本的室内降噪改为发送户外降噪
        if (currHeadsetFirmware == "S22"
            && currHeadsetVersion == "0.4.6"
            && status == FunctionStatusEnum.ANC_LEVEL_INDOOR_NOISE_REDUCTION
        ) {
            newStatus = FunctionStatusEnum.ANC_LEVEL_OUTDOOR_NOISE_REDUCTION
        }

        // The child item always takes the requested status, not the substituted one.
        when (function.functionEnum) {
            FunctionEnum.ANC_LEVEL -> {
                sendEvent(
                    HomeScreenEvent.UpdateAncChildItem(
                        function.copy(
                            currStatus = status
                        )
                    )
                )
            }

            FunctionEnum.TRANSPARENT_LEVEL -> {
                sendEvent(
                    HomeScreenEvent.UpdateTransparentChildItem(
                        function.copy(
                            currStatus = status
                        )
                    )
                )
            }

            else -> {}
        }
        Timber.d(
            "funcStatusChange: APP 主动切换功能状态：function=$function, newStatus=${
                newStatus
            }"
        )
        recordAction("切换功能状态（${function.functionEnum.name}:${newStatus.name}[${newStatus.statusCode}]）")

        // 手动切换状态时，还原一次
        if (status != FunctionStatusEnum.ANC_NORMAL) QccEarbudFitRepositoryImpl.enableANC = true

        // The device gets newStatus, which may be substituted, while the UI update below uses the
        // original status.
        sendDeviceEvent(function, newStatus)
        updateFeatUiState(function, status)
    }

    /**
     * 发送功能指令到设备
     * @param function 哪种功能
     * @param newStatus 哪种功能状态
     */
    private fun sendDeviceEvent(
        function: Function,
        newStatus: FunctionStatusEnum
    ) = viewModelScope.launch {
        // On a Cove Pro, dynamic bass is sent as an EQ switch through the use case: OPEN means on
        // and every other status means off. No common command is sent in that case.
        if (_isCovePro && function.functionEnum.functionCode == FunctionEnum.DYNAMIC_BASS.functionCode) {
            val openSwitch = (newStatus == FunctionStatusEnum.OPEN)
            coveProDydDynamicBassUseCase.setDynamicBassFeatEqSwitch(openSwitch)
            return@launch
        }
        // Requires a non-null commandSet for the function. The command carries the status's
        // statusCode.
        getDeviceInfo().sendCommonData(
            function.functionEnum.commandSet!!,
            newStatus.statusCode
        )
    }


    // 更新 UI 状态
    private fun updateFeatUiState(
        function: Function?,
        newStatus: FunctionStatusEnum
    ) = viewModelScope.launch {
        // The function may be null, as when update*ByDevice finds no matching entry in the current
        // state.
        UpdateFeatUiStateTask(function, this@HomeViewModel, newStatus)(this)
    }


    /**
     * The movie function is disabled only when movie mode relies on dual connection and that
     * connection is off. Relies true with moreConnOpen false disables it, and any other
     * combination enables it.
     */
    suspend fun updateMovieFunctionDisableStatus(moreConnOpen: Boolean) {
        val isAir5Lite = repo.movieModeReliesOnDualConnectionMode()
        // 电影模式依赖双连接且 moreConnOpen 为 false 时，应该disable
        val shouldDisable: Boolean = isAir5Lite && !moreConnOpen
        val enableMoveFunction = !shouldDisable
        Timber.d(
            "updateDynamicEqFunctionDisableStatus: isAir5Lite=$isAir5Lite, moreConnOpen=$moreConnOpen, enableMoveFunction=$enableMoveFunction"
        )
        withContext(Dispatchers.Main.immediate) {
            sendEvent(HomeScreenEvent.UpdateEnableMovieFunction(enableMoveFunction))
        }
    }

    /**
     * Suspends for as long as the event flow runs, on the default dispatcher. The unlimited buffer
     * keeps the producer from suspending while an earlier event is still being handled.
     */
    suspend fun listenForBluetoothData(onShowBottomNav: (Boolean) -> Unit): Unit =
        withContext(defaultDispatcher) {
            // Each event is handled in full, in order: a battery reading arriving meanwhile must
            // not cancel the version's product and function refresh.
            EventBus.events.buffer(Channel.UNLIMITED).collect { handleFunctionStatusEvent(this, it, onShowBottomNav) }
        }

    /**
     * Example: level 2 with levels [1, 2, 3] gives a child item whose current status is mapped
     * from 2, along with three mapped option statuses.
     */
    fun updateAncLevel(level: Int, levels: List<Int>) {
        val levelsEnum = levels.map { FunctionStatusEnum.getAncLevelStatus(it) }
        val status = FunctionStatusEnum.getAncLevelStatus(level)
        val function = Function(FunctionEnum.ANC_LEVEL, status, levelsEnum)
        sendEvent(HomeScreenEvent.UpdateAncChildItem(function))
    }

    fun updateTransparentLevel(level: Int, levels: List<Int>) {
        val levelsEnum = levels.map { FunctionStatusEnum.getTransLevelStatus(it) }
        val status = FunctionStatusEnum.getTransLevelStatus(level)
        val function =
            Function(FunctionEnum.TRANSPARENT_LEVEL, status, levelsEnum)
        sendEvent(HomeScreenEvent.UpdateTransparentChildItem(function))
    }

    /**
     * The volume travels as a Float, and the reducer rounds it back to an Int.
     */
    fun updatePromptVolumeLevel(volumeLevel: FunctionStatusEvent.OnPromptVolumeLevel) {
        sendEvent(HomeScreenEvent.OnPromptVolumeLevel(volumeLevel.volume.toFloat()))
    }

    suspend fun updatePanoramicSoundUiStateByDevice(event: FunctionStatusEvent.OnPanoramicSound) {
        Timber.d(
            "updateUiStateByDevice: 设备返回了状态(SOUND)，更新屏幕 -> event=$event"
        )
        val old = state.firstOrNull()?.functions?.find {
            it.functionEnum == FunctionEnum.PANORAMIC_SOUND_EFFECT_MODEL
        }
        val newStatus = FunctionStatusEnum.getSoundStatusByStatus(event.status)
        updateFeatUiState(old, newStatus)
    }

    /**
     * Sends the connection log on IO. An error goes to handleBluetoothConnectionLogError, and
     * results go to BluetoothConnectionLogCollector.
     */
    suspend fun uploadBluetoothConnectionLog() = withContext(Dispatchers.IO) {
        repo.uploadBluetoothConnectionLog()
            .catch { handleBluetoothConnectionLogError(it) }
            .collect(BluetoothConnectionLogCollector)
    }

    /**
     * The UI is updated before the device command. The mode is sent as one byte, and toByte keeps
     * the low 8 bits, so 257 would be sent as 1.
     */
    fun switchDolbyMode(mode: Int) = viewModelScope.launch {
        recordAction("切换杜比音效模式($mode)")
        sendEvent(HomeScreenEvent.UpdateDolbyMode(mode))
        getDeviceInfo().setDolbySoundEffectMode(mode = byteArrayOf(mode.toByte()))
    }

    fun switchSpaceMode(mode: Int) = viewModelScope.launch {
        recordAction("切换空间音效模式($mode)")
        sendEvent(HomeScreenEvent.UpdateSpaceMode(mode))
        getDeviceInfo().setSpaceSoundEffectMode(mode = byteArrayOf(mode.toByte()))
    }

    fun navigateToUpgrade() = viewModelScope.launch {
        recordAction("固件升级提示跳转")
        sendEvent(HomeScreenEvent.ShowUpgradeDialog(false))
    }


    /**
     * Each event produces a copy of the old state with only its own fields replaced. No branch
     * changes oldState in place.
     */
    class HomeReducer(initial: HomeScreenState) :
        Reducer<HomeScreenState, HomeScreenEvent>(initial) {
        override fun reduce(oldState: HomeScreenState, event: HomeScreenEvent) {
            when (event) {
                is HomeScreenEvent.OnBatteryLeft -> {
                    setState(oldState.copy(leftBattery = event.batteryLeft))
                }

                is HomeScreenEvent.OnBatteryRight -> {
                    setState(oldState.copy(rightBattery = event.batteryRight))
                }

                is HomeScreenEvent.OnBatteryBox -> {
                    setState(oldState.copy(boxBattery = event.batteryBox))
                }

                is HomeScreenEvent.OnFunctionValueChange -> {
                    setState(oldState.copy(functions = event.functions))
                }

                is HomeScreenEvent.OnProductRefresh -> {
                    setState(
                        oldState.copy(
                            deviceName = event.deviceName,
                            leftImageUri = event.leftImageUri,
                            rightImageUri = event.rightImageUri,
                            bgImage = event.bgImage,
                            type = event.type,
                            productImageUri = event.productImage,
                        )
                    )
                }

                is HomeScreenEvent.ShowSelectProductColorDialog -> {
                    setState(
                        oldState.copy(
                            showProductColorDialog = event.showProductColorDialog,
                            products = event.products
                        )
                    )
                }

                is HomeScreenEvent.OnDismissProductColorDialog -> {
                    // The event's argument is not read. This branch always sets the dialog hidden.
                    setState(
                        oldState.copy(
                            showProductColorDialog = false
                        )
                    )
                }

                is HomeScreenEvent.OnRefreshFunctions -> {
                    setState(
                        oldState.copy(
                            functions = event.functions.toMutableList(),
                            showAnc = event.showAnc,
                            showPanoramicSoundEffect = event.showPanoramicSoundEffect,
                            langList = event.langList,
                        )
                    )
                }

                is HomeScreenEvent.OnShowLoading -> {
                    setState(
                        oldState.copy(
                            showLoading = event.showLoading
                        )
                    )
                }

                is HomeScreenEvent.ChangeCurrLangVoice -> {
                    setState(
                        oldState.copy(
                            currLang = event.langStatus
                        )
                    )
                }

                is HomeScreenEvent.OnShowWarrantyPop -> {
                    setState(
                        oldState.copy(
                            showExtendedWarrantyPopUp = event.show
                        )
                    )
                }

                is HomeScreenEvent.UpdateLink -> {
                    setState(
                        oldState.copy(
                            guideUrl = event.guideUrl
                        )
                    )
                }

                is HomeScreenEvent.OnPromptVolumeLevel -> {
                    setState(
                        oldState.copy(
                            volumeLevel = event.volumeLevel.roundToInt()
                        )
                    )
                }

                is HomeScreenEvent.OnShowVolumeLevel -> {
                    setState(
                        oldState.copy(
                            showPromptVolumeLevelFeat = event.show
                        )
                    )
                }

                is HomeScreenEvent.UpdateEnableMovieFunction -> {
                    setState(
                        oldState.copy(
                            enableMovieFunction = event.enable
                        )
                    )
                }

                is HomeScreenEvent.OnShowFindEarTips -> {
                    setState(
                        oldState.copy(
                            showFindEarGuide = event.show
                        )
                    )
                }

                is HomeScreenEvent.UpdateAncChildItem -> {
                    setState(
                        oldState.copy(
                            ancChildFunction = event.ancChildFunction
                        )
                    )
                }

                is HomeScreenEvent.UpdateTransparentChildItem -> {
                    setState(
                        oldState.copy(
                            transparentChildFunction = event.transparentChildFunction
                        )
                    )
                }

                is HomeScreenEvent.UpdateIsAir5Maker -> {
                    setState(
                        oldState.copy(
                            isAir5Anc = event.isAir5Anc
                        )
                    )
                }

                is HomeScreenEvent.UpdateDolbyMode -> {
                    setState(
                        oldState.copy(
                            dolbyMode = event.mode
                        )
                    )
                }

                is HomeScreenEvent.UpdateSpaceMode -> {
                    setState(
                        oldState.copy(
                            spaceMode = event.mode
                        )
                    )
                }

                is HomeScreenEvent.ShowUpgradeDialog -> setState(
                    oldState.copy(
                        showUpgradeDialog = event.show,
                        isForceUpgrade = event.isForced,
                        otaReleaseNote = event.otaReleaseNote
                    )
                )

                is HomeScreenEvent.DismissUpgradeDialog -> setState(
                    oldState.copy(
                        showUpgradeDialog = false,
                    )
                )
            }
        }
    }

    fun setResetDevice() = viewModelScope.launch {
        recordAction("重置耳机")
        getDeviceInfo().resetDevice()
    }

    fun setNotDebug() = viewModelScope.launch {
        repo.setDebugModel(false)
    }

    fun readVoiceLangStatus() = viewModelScope.launch {
        getDeviceInfo().getVoiceLang()
    }

    /**
     * Collects on the main thread. An error goes to warrantyPopStatusError, and results go to
     * handleWarrantyPopStatus, both with the bottom-nav callback.
     */
    suspend fun getWarrantyPopStatus(onShowBottomNav: (Boolean) -> Unit) =
        withContext(Dispatchers.Main.immediate) {
            repo.getWarrantyPopStatus()
                .catch { warrantyPopStatusError(it, onShowBottomNav) }
                .collect { handleWarrantyPopStatus(it, onShowBottomNav) }
        }

    /**
     * Checks the order format before any network call. A mismatch shows a long toast and returns
     * without saving. A valid number is saved through the repository and the result collected.
     */
    fun warrantyBenefitCommit(
        orderNumber: String,
        context: Context,
        onShowBottomNav: (Boolean) -> Unit,
    ) {
        recordAction("提交延保")
        if (!verifyAmazonOrder(orderNumber)) {
            Toast.makeText(
                context,
                R.string.string_warranty_order_commit_fail_tips,
                Toast.LENGTH_LONG
            )
                .show()
            return
        }
        viewModelScope.launch {
            repo.saveWarrantyOrderInfo(orderNumber)
                .catch { onWarrantyBenefitCommitFailed(it, onShowBottomNav, context) }
                .collect(WarrantyBenefitCommitCollector(this@HomeViewModel, onShowBottomNav, context))
        }
    }


    fun warrantyBenefitDismiss() {
        sendEvent(HomeScreenEvent.OnShowWarrantyPop(false))
    }

    private fun verifyAmazonOrder(orderNumber: String): Boolean {
        // Matches exactly 3, 7 and 7 digits separated by hyphens. "123-1234567-1234567" passes,
        // while "123-123456-1234567" and any text with spaces around it fail.
        val regex = Regex("^\\d{3}-\\d{7}-\\d{7}$")
        return regex.matches(orderNumber)
    }

    fun readVoiceLevel() = viewModelScope.launch {
        getDeviceInfo().getDevicePromptVolumeLevel()
    }

    /**
     * Changes only the screen state. This method sends no command to the device.
     */
    fun changePromptVolume(volumeLevel: Float) {
        Timber.d("changePromptVolume: $volumeLevel")
        sendEvent(HomeScreenEvent.OnPromptVolumeLevel(volumeLevel))
    }

    fun applyVolumeLevel(targetLevel: Float) = viewModelScope.launch {
        applyVolumeLevelTask(targetLevel)
    }

    fun clickedFindEarGuide() = viewModelScope.launch {
        repo.recordFindHeadphonePromptClickedStatus()
        sendEvent(HomeScreenEvent.OnShowFindEarTips(false))
    }

    /**
     * Reads the chip scheme code and asks the factory each time, so a change to the stored code
     * applies from the next command on.
     */
    fun getDeviceInfo(): IDeviceInfo {
        val deviceChipScheme = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
        return deviceInfoFactory.create(deviceChipScheme)
    }


    /**
     * Gson fills these fields reflectively, so a value missing from the JSON can arrive as null
     * despite the non-null type. The isNullOrBlank checks in parseOtaDescribe cover that case.
     */
    data class OtaDescribeItem(
        val key: String,
        val value: String
    )

    companion object {
        private const val UPGRADE_TARGET_FIRMWARE = "S7"
        private const val UPGRADE_TARGET_VERSION = "0.0.15"

        /**
         * Shared by every instance in the process. listenBtConnectStatus resets it on partial
         * disconnects.
         */
        var _versionContentMark: String? = null
        var leftBattery = 0
        var rightBattery = 0

        /**
         * runBlocking blocks the calling thread until readPhoneBattery returns.
         */
        val phoneBattery: Float
            get() = runBlocking {
                readPhoneBattery()
            }

        /**
         * get phone battery percentage.
         *
         * 获取手机电池百分比
         */
        suspend fun getPhoneBatteryPercentage(): Float = withContext(Dispatchers.IO) {
            readPhoneBatteryPercentage()
        }

        /**
         * True only for firmware "BS519W2D" or "AIR3DELUXEHSW53D" paired with DISABLE_ALL_TOUCHES.
         * Any other pair, including a null functionEnum, gives false. Example: "BS519W2D" with
         * another function gives false.
         */
        fun isTheOppositeStatus(
            functionEnum: FunctionEnum?
        ): Boolean {
            val firmwareName =
                DataStoreManager.retrieve("SP_KEY_HEADSET_FIRMWARE_CODE", "")
            val pair = firmwareName to functionEnum
            val result =
                pair == "BS519W2D" to FunctionEnum.DISABLE_ALL_TOUCHES ||
                        pair == "AIR3DELUXEHSW53D" to FunctionEnum.DISABLE_ALL_TOUCHES
            // The log resolves the display name through the top activity. With no activity or no
            // display name, it logs "null".
            Timber.tag("isTheOppositeStatus")
                .v("isTheOppositeStatus: ${functionEnum?.displayName?.let { ActivityUtils.getTopActivity()?.getString(it) }} - 取反？-> $result")
            return result
        }
    }
}

/** The device model the pieces address, asked for afresh on each read as getDeviceInfo does. */
internal val HomeViewModel.deviceInfo: IDeviceInfo
    get() = getDeviceInfo()
