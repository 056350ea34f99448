/*
 * Runs a firmware upgrade through the Qualcomm GAIA client. A singleton prepares
 * GaiaClientService, subscribes to connection, device-information and upgrade publications, and
 * sends connection, start-upgrade, confirmation and disconnection requests through the
 * RequestManager. Shared mutable fields carry the state: _address picks which link's events are
 * honoured, _state records the connection status, and isUpgrade stops a disconnect during an
 * upgrade from clearing the address. startUpgrade only sends its request once _state is CONNECTED,
 * so connect has to succeed first. Progress, completion and failure reach the caller as OtaState
 * values through the _onUpgrade callback.
 */
package com.prirolin.peats.peats.data.bluetooth.spp.ota

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.net.Uri
import com.qualcomm.qti.gaiaclient.core.GaiaClientService
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.BluetoothStatus
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.ConnectionState
import com.qualcomm.qti.gaiaclient.core.bluetooth.data.Link
import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo
import com.qualcomm.qti.gaiaclient.core.data.Reason
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.ConnectionSubscriber
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.DeviceInformationSubscriber
import com.qualcomm.qti.gaiaclient.core.publications.qtil.subscribers.UpgradeSubscriber
import com.qualcomm.qti.gaiaclient.core.requests.RequestManager
import com.qualcomm.qti.gaiaclient.core.requests.core.RequestListener
import com.qualcomm.qti.gaiaclient.core.requests.qtil.ConfirmUpgradeRequest
import com.qualcomm.qti.gaiaclient.core.requests.qtil.ConnectionRequest
import com.qualcomm.qti.gaiaclient.core.requests.qtil.DisconnectionRequest
import com.qualcomm.qti.gaiaclient.core.requests.qtil.StartUpgradeRequest
import com.qualcomm.qti.gaiaclient.core.upgrade.data.ChunkSizeType
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpdateOptions
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeConfirmation
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeErrorStatus
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeFail
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeInfoType
import com.qualcomm.qti.gaiaclient.core.upgrade.data.UpgradeProgress
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.service.IOtaUpgrade
import com.prirolin.peats.peats.data.model.OtaState
import com.prirolin.peats.peats.util.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

/**
 * A Kotlin object, so the init block runs once, on first access, and every caller shares the same
 * fields, subscribers and callbacks.
 */
object QualcommOtaModel : IOtaUpgrade {

    /**
     * Resolved on first use, which happens in init when the GAIA service is prepared.
     */
    private val appContext: Context by lazy {
        BaseApplication.appContext
    }

    /**
     * Fetched on first use, which comes after init has called GaiaClientService.prepare.
     */
    private val mRequestManager: RequestManager by lazy { GaiaClientService.getRequestManager() }

    /**
     * Replaced on every connect call, even when that call returns early for an already-set
     * address. It is invoked with null 3 s after a connection request completes.
     */
    private var _onConnected: suspend (BluetoothDevice?) -> Unit = {}
    /**
     * Set by startUpgrade before the connection check, so it keeps the path even when no upgrade
     * starts. It is read only in a log line.
     */
    private var _binPath: String? = null
    /**
     * Null until the first connection event or request callback. getOtaConnected treats null,
     * CONNECTING and DISCONNECTED all as not connected.
     */
    private var _state: ConnectionState? = null
    /**
     * Address of the device being handled, or null when none. Connection events for any other link
     * are ignored.
     */
    private var _address: String? = null
    /**
     * Passed with the file URI to UpdateOptions.getDefaultOptions. Nothing in this object
     * reassigns it, so that call receives 0.
     */
    private var _gaiaVersion: Int = 0

    /**
     * Replaced only when startUpgrade passes the connection check. Until then, upgrade results go
     * to the previous callback or to the initial no-op.
     */
    private var _onUpgrade: (OtaState) -> Unit = {}

    // 升级进行中
    private var isUpgrade = false

    /**
     * prepare must run before the publication manager or the request manager is used. Both are
     * reached only after this line.
     */
    init {
        Timber.d("init: ")
        GaiaClientService.prepare(appContext)

        // Link(地址) / Transport（收发数据的协议）/ 连接的设备的唯一标识
        val mConnectionSubscriber: ConnectionSubscriber = object : ConnectionSubscriber {

            // Events are matched on address. With _address null and a link that has an address,
            // the event is dropped. With both null, equality holds and the state is recorded.
            override fun onConnectionStateChanged(link: Link?, state: ConnectionState?) {
                val address = link?.bluetoothAddress
                if (_address != address) {
                    Timber
                        .w("onConnectionStateChanged  不是当前设备！！ address: $address, _address: $_address")
                    return
                }

                // 连接上的设备的唯一标识
                val uuid = link?.transport?.uuidService?.uuid
                Timber
                    .d("onConnectionStateChanged: address = [$address], state = [$state], uuid = [$uuid]")

                // Written before the isUpgrade check. A link lost during an upgrade still makes
                // getOtaConnected false while _address is kept.
                _state = state

                // 非升级中的断开，重置为未连接
                if (!isUpgrade && state == ConnectionState.DISCONNECTED) _address = null
            }

            //连接报错
            override fun onConnectionError(link: Link?, reason: BluetoothStatus?) {
                val address = link?.bluetoothAddress
                // Stricter than the state-change filter: a blank or null _address always ignores
                // the error, even when the link has no address either.
                val hasAddress = !_address.isNullOrBlank() && (_address == link?.bluetoothAddress)
                if (!hasAddress) {
                    Timber
                        .w("onConnectionError  不是当前设备！！ address: $address, _address: $_address")
                    return
                }
                Timber
                    .d("onConnectionError: address = [$address], reason = [$reason]")

                // 非升级中的断开，重置为未连接
                if (!isUpgrade) {
                    _state = ConnectionState.DISCONNECTED
                    _address = null
                }
            }
        }

        val mDeviceInfoSubscriber: DeviceInformationSubscriber =
            object : DeviceInformationSubscriber {
                // Device information is only passed to handReadData, which logs it.
                override fun onInfo(info: DeviceInfo, update: Any?) {
                    Timber.v("onInfo: info = $info, update = $update")
                    handReadData(info, update)

                }


                override fun onError(info: DeviceInfo?, reason: Reason?) {
                    Timber.e("onError: $info, reason = $reason")
                }

            }

        //升级回调
        val mUpgradeSubscriber = object : UpgradeSubscriber {

            // CONFIRMATION prompts are answered automatically and END finishes the upgrade. Every
            // other type, including a null progress, is forwarded as an Upgrading state.
            override fun onProgress(progress: UpgradeProgress?) {

                Timber.d("onProgress: $progress")
                when (progress?.type) {
                    UpgradeInfoType.CONFIRMATION -> {
                        when (val confirm = progress.confirmation) {
                            UpgradeConfirmation.COMMIT -> {
                                // 确认升级。应用程序发送ConfirmUpgradeRequest
                                Timber
                                    .w("onProgress: (COMMIT)请确认是否继续升级。progress.options = ${progress.options.joinToString()}")
                                // Always answers CONFIRM, whatever options the device offered.
                                // IN_PROGRESS below does the same.
                                gaiaUpgradeConfirm(confirm, ConfirmationOptions.CONFIRM)
                            }

                            UpgradeConfirmation.IN_PROGRESS -> {
                                Timber
                                    .w("onProgress: (IN_PROGRESS)请确认是否继续升级。progress.options = ${progress.options.joinToString()}")
                                gaiaUpgradeConfirm(confirm, ConfirmationOptions.CONFIRM)
                            }

                            UpgradeConfirmation.TRANSFER_COMPLETE -> {
                                // 传输完成。应用程序发送ConfirmUpgradeRequest
                                Timber
                                    .w("onProgress: (TRANSFER_COMPLETE)请确认是否继续升级。progress.options = ${progress.options.joinToString()}")
                                // Prefers CONFIRM when it is offered, then INTERACTIVE_COMMIT. If
                                // the options hold only INTERACTIVE_COMMIT, that is what gets
                                // sent. If neither is offered, no request goes out and the upgrade
                                // waits.
                                val confirm =
                                    progress.options.find { it == ConfirmationOptions.CONFIRM }
                                if (confirm != null) {
                                    gaiaUpgradeConfirm(
                                        confirmAction = progress.confirmation,
                                        options = ConfirmationOptions.CONFIRM
                                    )
                                } else {
                                    val interactiveCommit =
                                        progress.options.find { it == ConfirmationOptions.INTERACTIVE_COMMIT }
                                    if (interactiveCommit != null) {
                                        gaiaUpgradeConfirm(
                                            confirmAction = progress.confirmation,
                                            options = ConfirmationOptions.INTERACTIVE_COMMIT
                                        )
                                    }
                                }
                            }

                            UpgradeConfirmation.BATTERY_LOW_ON_DEVICE -> {
                                // 电池电量不足设备。应用程序发送ConfirmUpgradeRequest
                                Timber
                                    .e("onProgress: 电池电量不足设备。请把它连接到充电器上。progress.options = ${progress.options.joinToString()}")
                                // Sends the first offered option without inspecting it. An empty
                                // options list throws IndexOutOfBoundsException inside this
                                // callback.
                                gaiaUpgradeConfirm(
                                    confirmAction = confirm,
                                    options = progress.options[0]
                                )
                            }

                            UpgradeConfirmation.WARNING_FILE_IS_DIFFERENT -> {
                                // 应用程序发送ConfirmUpgradeRequest
                                Timber
                                    .e("onProgress: 以前未完成的升级已使用其他文件处理。通过继续当前升级，设备将丢失先前升级的所有信息。\\n你想继续吗？ progress.options = ${progress.options.joinToString()}")
                                // Same as the low-battery case: the first offered option is
                                // accepted, which continues or stops the upgrade according to the
                                // device's order.
                                gaiaUpgradeConfirm(
                                    confirmAction = confirm,
                                    options = progress.options[0]
                                )
                            }

                            else -> {
                                // Throws IllegalStateException from inside the subscriber callback
                                // for any confirmation type not handled above.
                                error("未知的升级确认类型: $confirm")
                            }
                        }
                    }

                    UpgradeInfoType.END -> {
                        // The caller is told of completion before isUpgrade is cleared. A
                        // disconnect reported inside that callback therefore still keeps _address.
                        onUpgradeComplete()
                        isUpgrade = false
                    }

                    else -> onUpgradeProgress(progress)
                }

            }

            // Wraps the answer in a ConfirmUpgradeRequest. Its listener only logs, so a failed
            // confirmation never reaches _onUpgrade.
            fun gaiaUpgradeConfirm(
                confirmAction: UpgradeConfirmation,
                options: ConfirmationOptions
            ) {
                Timber
                    .d("gaiaUpgradeConfirm: confirmAction = $confirmAction, options = $options")
                val listener = object : RequestListener<Void?, Void?, Void?> {
                    override fun onProgress(progress: Void?) {
                        Timber.d("onProgress: $progress")
                    }

                    override fun onComplete(result: Void?) {
                        Timber.d("onComplete: $result")
                    }

                    override fun onError(error: Void?) {
                        Timber.e("onError: $error")
                    }
                }
                val request = ConfirmUpgradeRequest(confirmAction, options, listener)
                mRequestManager.execute(appContext, request)
            }

            // Clears isUpgrade so a later disconnect resets the address, and tells _onUpgrade of
            // the failure.
            override fun onError(error: UpgradeFail?) {
                Timber.e("onError: $error")
                isUpgrade = false
                _onUpgrade(OtaState.UpdateFail("$error"))
            }

            // Chunk size changes are logged only; nothing here adjusts the transfer.
            override fun onChunkSize(type: ChunkSizeType?, chunkSize: Int) {
                Timber
                    .d("onChunkSize: type = [${type}], size = [${chunkSize}]")
            }

        }


        // 注册回调
        GaiaClientService.getPublicationManager().apply {
            // All three subscribers stay registered for the life of the object. release does not
            // unsubscribe them.
            subscribe(mConnectionSubscriber)
            subscribe(mDeviceInfoSubscriber)
            subscribe(mUpgradeSubscriber)
        }

    }

    /**
     * Releases the GAIA service but leaves the fields and subscribers in place. init, which
     * prepares the service, runs only once for this object.
     */
    fun release() {
        Timber.d("release: ")

        // do not forget to detroy instance
        GaiaClientService.release(appContext)
    }

    /**
     * 开始升级
     *
     * @param path bin txt
     */
    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        // The path is stored even when not connected, but no request is queued. The caller has to
        // call startUpgrade again after connecting.
        Timber.d("startUpgrade: $path, otaConnected = ${getOtaConnected()}")
        _binPath = path

        if (!getOtaConnected()) {
            // 没连接，刷新页面，当连接成功后还是会回调
            Timber.w("startUpgrade: 未连接设备,等待设备连接成功!! path: $path")
            return
        }

        _onUpgrade = onUpgrade
        // Guards against a CONNECTED state left over after _address was cleared by a connection
        // error or a failed connect.
        if (_address.isNullOrBlank()) return

        // 标记升级中
        isUpgrade = true

        val file = File(path)
        val fileUri = Uri.fromFile(file)
        // Builds the request options from a file URI, so the path must point to a readable local
        // file.
        val defaultOptions = UpdateOptions.getDefaultOptions(fileUri, _gaiaVersion)
        // The status passed here is reported to _onUpgrade if the request fails.
        val listener = buildUpgradeProgressListener(UpgradeErrorStatus.GAIA_INITIALISATION_ERROR)
        val request = StartUpgradeRequest(defaultOptions, listener)
        // Returns once the request is queued. Progress then arrives through the upgrade
        // subscriber, and request failure through the listener built above.
        mRequestManager.execute(appContext, request)
    }

    /**
     * 连接设备
     *
     * @param address
     * @param onConnected
     */
    override suspend fun connect(address: String, onConnected: suspend (BluetoothDevice?) -> Unit) {
        // Nothing here suspends. The function returns once the request is queued, and the outcome
        // arrives through the listener.
        Timber.d("connect: $address")
        _onConnected = onConnected

        // Returning here skips a new request, but _onConnected has already been replaced and is
        // not invoked.
        if (!_address.isNullOrBlank() && _address == address) {
            // 已经连接了
            Timber.w("connect: 已经连接了 $address")
            return
        }
        // Set before the request so that connection events for this link pass the subscriber's
        // address filter.
        _address = address
        // 这里先去连接设备
        val listener: RequestListener<Void?, Void?, BluetoothStatus?> =
            object : RequestListener<Void?, Void?, BluetoothStatus?> {
                override fun onProgress(progress: Void?) {
                    Timber.d("___连接中____onProgress: $progress")
                    _state = ConnectionState.CONNECTING
                }

                override fun onComplete(result: Void?) {
                    Timber.d("___连接成功____onComplete: $result ,::_binPath.isInitialized = ${_binPath != null}")
                    _state = ConnectionState.CONNECTED
                    // Runs on the IO dispatcher of the shared scope. It waits 3000 ms after
                    // CONNECTED, then calls the stored callback with a null device.
                    coroutineScope.launch(Dispatchers.IO) {
                        Timber.d("___连接成功(延迟3s)____:")
                        delay(3000)
                        Timber
                            .d("___连接成功(延迟3s已完成)____runBlocking: 开始回调 _onConnected()")
                        _onConnected(null)
                    }
                }

                override fun onError(error: BluetoothStatus?) {
                    Timber.d("___连接失败____onError: $error")
                    _state = ConnectionState.DISCONNECTED
                    // Clearing the address lets a retry with the same address send a new request
                    // instead of returning early.
                    _address = null
                }
            }
        val request = object : ConnectionRequest(address, listener) {}
        mRequestManager.execute(appContext, request)
    }

    override suspend fun disconnect(): String? {
        // Throws only for a non-blank check on a present value. A null _address passes, and the
        // function then returns null.
        if (_address?.isBlank() == true) throw IllegalStateException("未连接设备")

        // Marked disconnected before the request runs, so startUpgrade is refused at once.
        // _address is cleared later, by a DISCONNECTED event outside an upgrade.
        _state = ConnectionState.DISCONNECTED

        // Fetched from the service directly rather than through mRequestManager; both come from
        // GaiaClientService.getRequestManager.
        val requestManager = GaiaClientService.getRequestManager()

        val disconnectionRequest = DisconnectionRequest()

        // Execute the request
        requestManager.execute(appContext, disconnectionRequest)

        // Returns the address that was in use, which the DISCONNECTED event may clear afterwards.
        return _address
    }

    private fun onUpgradeProgress(progress: UpgradeProgress?) {
        // Converts a percentage to a fraction, for example an uploadProgress of 42.0 becomes 0.42.
        // A null progress reports 0.0.
        _onUpgrade(OtaState.Upgrading((progress?.uploadProgress ?: 0.0) / 100))
    }

    private fun onUpgradeComplete() {
        _onUpgrade(OtaState.UpdateCompleted)
    }


    private fun getOtaConnected(): Boolean {
        // Only CONNECTED counts. CONNECTING, DISCONNECTED and null all give false.
        return _state == ConnectionState.CONNECTED
    }

    fun handReadData(deviceInfo: DeviceInfo, update: Any?) {
        Timber.d("handReadData: $deviceInfo, update = $update")
    }


    /**
     * The request listener's error carries no value, so the status passed in is what gets
     * reported. isUpgrade is cleared so that a later disconnect resets the address.
     */
    private fun buildUpgradeProgressListener(default: UpgradeErrorStatus): RequestListener<Void?, Void?, Void?> {
        return object : RequestListener<Void?, Void?, Void?> {
            override fun onProgress(progress: Void?) {
                Timber.d("onProgress: $progress")
            }

            override fun onComplete(result: Void?) {
                Timber.d("onComplete: $result")
            }

            override fun onError(error: Void?) {
                Timber.e("onError: $error ,status = $default")
                isUpgrade = false
                _onUpgrade(OtaState.UpdateFail("$default"))
            }

        }
    }


}
