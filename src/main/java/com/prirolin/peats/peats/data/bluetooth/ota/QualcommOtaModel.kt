/*
 * Drives a firmware update of a Bluetooth device through the Gaia client library, as a singleton
 * implementing IOtaUpgrade. The init block prepares the library and subscribes three listeners.
 * connect sends a ConnectionRequest whose listener records the link state and, 3 s after success,
 * hands the remote device to the caller's callback, which can then call startUpgrade. startUpgrade
 * sends a StartUpgradeRequest only when the recorded state is CONNECTED and an address is held;
 * from then on the upgrade subscriber turns library progress into OtaState values and answers each
 * confirmation prompt itself. The fields _address, _state and isUpgrade are shared by all
 * listeners and requests.
 */
package com.prirolin.peats.peats.data.bluetooth.ota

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
import com.prirolin.peats.peats.util.bluetoothAdapter
import com.prirolin.peats.peats.util.coroutineScope

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

object QualcommOtaModel : IOtaUpgrade {

    /**
     * Resolved on first use, and the init block is the first to touch it, so
     * BaseApplication.appContext must be set before this object is first accessed.
     */
    private val appContext: Context by lazy {
        BaseApplication.appContext
    }

    /**
     * First read only inside request methods, which run after init has called
     * GaiaClientService.prepare.
     */
    private val mRequestManager: RequestManager by lazy {
        GaiaClientService.getRequestManager()
    }

    /**
     * Replaced only in startUpgrade after the connection check passes; until then, progress and
     * failures go to an empty lambda.
     */
    private var _onUpgrade: (OtaState)-> Unit = {}

    /**
     * Set on every connect call, even one that returns early because the address is already held.
     */
    private var _onConnected: (suspend (BluetoothDevice) -> Unit)? = {}

    /**
     * Address of the one device this object works with; subscriber events for other addresses are
     * ignored, and null means no device.
     */
    private var _address: String? = null

    /**
     * Stored before startUpgrade checks the connection, so the path is kept even when that call
     * returns early.
     */
    private var _binPath: String? = null

    /**
     * Last known link state, written by both the connection subscriber and the connect request
     * listener.
     */
    private var _state: ConnectionState? = null

    private val mConnectionSubscriber = object : ConnectionSubscriber {
        override fun onConnectionStateChanged(link: Link?, state: ConnectionState?) {
            val address = link?.bluetoothAddress

            // With _address null, any non-null link address fails this check, so no state is
            // recorded until connect has set an address.
            if(_address != address) {
                Timber.w("onConnectionStateChanged  不是当前设备！！ address: $address, _address: $_address")
                return
            }

            // Calling toString on a null chain yields the text null rather than throwing.
            val uuid = link?.transport?.uuidService?.uuid.toString()

            Timber.d("onConnectionStateChanged: address = [$address], state = [$state], uuid = [$uuid]")
            _state = state
            // The address is kept while isUpgrade is true; otherwise clearing it lets a later
            // connect to the same address get past the already-held check.
            if (!isUpgrade && state == ConnectionState.DISCONNECTED) {
                _address = null
            }
        }

        override fun onConnectionError(link: Link?, reason: BluetoothStatus?) {
            val address = link?.bluetoothAddress

            // Unlike the state handler, this one rejects a blank or null _address outright.
            if(_address.isNullOrBlank() || _address != address) {
                Timber.w("onConnectionError  不是当前设备！！ address: $address, _address: $_address")
                return
            }

            Timber.d("onConnectionError: address = [$address], reason = [$reason]")
            // During an upgrade a link error leaves both _state and _address untouched.
            if (!isUpgrade) {
                _state = ConnectionState.DISCONNECTED
                _address = null
            }
        }
    }

    /**
     * 接收到数据时,都走这
     */
    private val mDeviceInfoSubscriber = object  : DeviceInformationSubscriber {
        override fun onInfo(deviceInfo: DeviceInfo, update: Any?) {
            Timber.v("onInfo: info = $deviceInfo, update = $update")
            // handReadData only logs, so device information has no effect on state here.
            handReadData(deviceInfo, update)
        }

        override fun onError(deviceInfo: DeviceInfo?, reason: Reason?) {
            Timber.e("onError: $deviceInfo, reason = $reason")
        }
    }

    /**
     * 传输文件相关的回调
     */
    private val mUpgradeSubscriber = object : UpgradeSubscriber {

        // Dispatches on progress type: END finishes, CONFIRMATION is answered at once without user
        // input, and any other type, including a null progress, is reported as upload progress.
        override fun onProgress(progress: UpgradeProgress?) {
            Timber.d("onProgress: $progress")
            when (progress?.type) {
                // The completion callback runs before isUpgrade is cleared, so a link drop
                // reported during it still keeps _address.
                UpgradeInfoType.END -> {
                    onUpgradeComplete()
                    isUpgrade = false
                }

                UpgradeInfoType.CONFIRMATION -> {
                    // The confirmation!! calls below are reached only after it has matched a
                    // non-null constant.
                    val confirmation = progress.confirmation
                    // Any confirmation type not listed here throws IllegalStateException from
                    // inside the subscriber callback.
                    when (confirmation) {
                        //从设备请求确认说，传输的阶段已经全部完成。
                        UpgradeConfirmation.COMMIT -> {
                            Timber.w(
                                "onProgress: (COMMIT)请确认是否继续升级。progress.options = ${
                                    progress.options.joinToString()
                                }"
                            )

                            // 发送确认，继续升级
                            gaiaUpgradeConfirm(
                                confirmation!!,
                                ConfirmationOptions.CONFIRM
                            )
                        }

                        UpgradeConfirmation.IN_PROGRESS -> {
                            Timber.w(
                                "onProgress: (IN_PROGRESS)请确认是否继续升级。progress.options = ${
                                    progress.options.joinToString()}"
                            )

                            // 发送确认，继续升级
                            gaiaUpgradeConfirm(
                                confirmation!!,
                                ConfirmationOptions.CONFIRM
                            )
                        }

                        UpgradeConfirmation.TRANSFER_COMPLETE -> {
                            Timber.w("onProgress: (TRANSFER_COMPLETE)请确认是否继续升级。progress.options = ${progress.options.joinToString()}")
                            // 优先选择 CONFIRM，其次 INTERACTIVE_COMMIT，都没有则不发送
                            if (progress.options.contains(ConfirmationOptions.CONFIRM)) {

                                // 发送确认，继续升级
                                gaiaUpgradeConfirm(
                                    confirmation!!,
                                    ConfirmationOptions.CONFIRM
                                )
                            } else if (progress.options.contains(ConfirmationOptions.INTERACTIVE_COMMIT)) {

                                gaiaUpgradeConfirm(
                                    confirmation!!,
                                    ConfirmationOptions.INTERACTIVE_COMMIT
                                )
                            }
                        }

                        // An empty options list makes the index below throw; otherwise, with
                        // options [A, B], A is sent.
                        UpgradeConfirmation.BATTERY_LOW_ON_DEVICE -> {
                            Timber.e("onProgress: 电池电量不足设备。请把它连接到充电器上。progress.options = ${progress.options.joinToString()}")

                            // 直接以第一个选项回复确认
                            gaiaUpgradeConfirm(
                                confirmation!!,
                                progress.options[0]
                            )
                        }

                        // Handled like low battery, so the outcome depends on which option the
                        // library lists first.
                        UpgradeConfirmation.WARNING_FILE_IS_DIFFERENT -> {

                            Timber.e("onProgress: 以前未完成的升级已使用其他文件处理。通过继续当前升级，设备将丢失先前升级的所有信息。\\n你想继续吗？ progress.options = ${progress.options.joinToString()}")
                            // 直接以第一个选项回复确认
                            gaiaUpgradeConfirm(
                                confirmation!!,
                                progress.options[0]
                            )
                        }

                        else -> error("未知的升级确认类型: $confirmation")
                    }
                }

                else -> onUpgradeProgress(progress) // 传输中 ...
            }
        }

        /**
         * 发送升级确认请求
         */
        fun gaiaUpgradeConfirm(confirmAction: UpgradeConfirmation, options: ConfirmationOptions) {
            Timber.d("gaiaUpgradeConfirm: confirmAction = $confirmAction, options = $options")
            // This listener only logs: unlike buildUpgradeProgressListener, its errors neither
            // clear isUpgrade nor reach _onUpgrade.
            val request = ConfirmUpgradeRequest(
                confirmAction, options,
                object : RequestListener<Void?, Void?, Void?> {
                    override fun onProgress(data: Void?) {
                        Timber.d("onProgress: $data")
                    }

                    override fun onComplete(data: Void?) {
                        Timber.d("onComplete: $data")
                    }

                    override fun onError(data: Void?) {
                        Timber.e("onError: $data")
                    }
                }
            )
            mRequestManager.execute(appContext, request)
        }

        // A null error still reports a failure, with the text null.
        override fun onError(error: UpgradeFail?) {
            Timber.e("onError: $error")
            isUpgrade = false
            _onUpgrade(OtaState.UpdateFail("$error"))
        }

        override fun onChunkSize(type: ChunkSizeType?, size: Int) {
            Timber.d("onChunkSize: type = [$type], size = [$size]")
        }
    }

    /**
     * Private and never assigned here, so getDefaultOptions always receives 0.
     */
    private var _gaiaVersion: Int = 0

    /**
     * Runs on first access of the object, so the subscribers are registered before any connect
     * request is sent.
     */
    init {
        Timber.d("init: ")
        GaiaClientService.prepare(appContext)
        val publicationManager = GaiaClientService.getPublicationManager()
        publicationManager.subscribe(mConnectionSubscriber)
        publicationManager.subscribe(mDeviceInfoSubscriber)
        publicationManager.subscribe(mUpgradeSubscriber)
    }

    /**
     * Releases the library but keeps the subscribers, address, state and callbacks; init does not
     * run again for this object.
     */
    fun release() {
        Timber.d("release: ")
        GaiaClientService.release(appContext)
    }

    /**
     * Returns silently in two cases: when the state is not CONNECTED, where the callback is not
     * kept, and when no address is held. Otherwise it sets isUpgrade before sending the request,
     * so link events during the transfer keep _address.
     */
    override fun startUpgrade(path: String, onUpgrade: (OtaState) -> Unit) {
        Timber.d("startUpgrade: $path, otaConnected = $otaConnected")
        _binPath = path
        if (!otaConnected) {
            Timber.w("startUpgrade: 未连接设备,等待设备连接成功!! path: $path")
            return
        }

        _onUpgrade = onUpgrade

        if (_address.isNullOrBlank()) {
            return
        }

        isUpgrade = true
        // The URI is built from the path as given; the file's existence is not checked here.
        val options = UpdateOptions.getDefaultOptions(Uri.fromFile(File(path)), _gaiaVersion)
        val request = StartUpgradeRequest(
            options,
            buildUpgradeProgressListener(UpgradeErrorStatus.GAIA_INITIALISATION_ERROR)
        )
        mRequestManager.execute(appContext, request)
    }

    /**
     * Returns without sending a request when the target equals the held address, even if the link
     * is not up. Otherwise the address is taken before the request, so subscriber events for it
     * are accepted immediately.
     */
    override suspend fun connect(targetClassicAddress: String, onConnected: suspend (BluetoothDevice) -> Unit) {
        Timber.d("connect: $targetClassicAddress")

        _onConnected = onConnected
        if(!_address.isNullOrBlank() && _address  == targetClassicAddress) {
            Timber.w("connect: 已经连接了 $targetClassicAddress")
            return
        }

        _address = targetClassicAddress

        val requestListener = object : RequestListener<Void, Void, BluetoothStatus> {
            override fun onProgress(progress: Void?) {
                Timber.d("___连接中____onProgress: $progress")
                _state = ConnectionState.CONNECTING
            }

            override fun onComplete(result: Void?) {
                Timber.d("___连接成功____onComplete: $result ,::_binPath.isInitialized = ${_binPath != null}")
                _state = ConnectionState.CONNECTED
                // The callback runs on IO 3000 ms after the link reports complete, with the device of
                // the connected address.
                coroutineScope.launch(Dispatchers.IO) {
                    Timber.d("___连接成功(延迟3s)____:")
                    delay(3000)
                    Timber.d("___连接成功(延迟3s已完成)____runBlocking: 开始回调 _onConnected()")
                    // Uses the address captured by this call, not _address, so a later connect
                    // does not change which device is passed.
                    _onConnected?.invoke(bluetoothAdapter.getRemoteDevice(targetClassicAddress))
                }
            }

            override fun onError(error: BluetoothStatus?) {
                Timber.d("___连接失败____onError: $error")
                _state = ConnectionState.DISCONNECTED
                // Unlike the subscriber handlers, this clears the address even during an upgrade.
                _address = null
            }
        }

        val request: ConnectionRequest = object : ConnectionRequest(
           targetClassicAddress, requestListener
        ) {}

        mRequestManager.execute(appContext, request)
    }

    /**
     * Throws only when the address is non-null but blank; a null address still sends the request
     * and returns null. The address is returned without being cleared.
     */
    override suspend fun disconnect(): String? {
        if(_address?.isBlank() == true) {
            error("未连接设备")
        }
        _state = ConnectionState.DISCONNECTED
        val manager = GaiaClientService.getRequestManager()
        val request: DisconnectionRequest = DisconnectionRequest()
        manager.execute(appContext, request)
        return _address
    }


    /**
     * True from startUpgrade's request until END, a subscriber error or a request error.
     */
    private var isUpgrade = false

    override suspend fun reconnect() {
        connect(_address!!)
    }


    private fun onUpgradeProgress(progress: UpgradeProgress?) {
        // uploadProgress is read as a percentage and scaled to a fraction: 42.5 becomes 0.425, and
        // a null progress reports 0.0.
        _onUpgrade(OtaState.Upgrading((progress?.uploadProgress ?: 0.0) / 100))
    }

    private fun onUpgradeComplete() {
        _onUpgrade(OtaState.UpdateCompleted)
    }


    /**
     * Based only on the recorded state, so it stays true from a CONNECTED report until a
     * disconnect or error resets _state.
     */
    private val otaConnected: Boolean
        get() = _state == ConnectionState.CONNECTED

    fun handReadData(deviceInfo: DeviceInfo, update: Any?) {
        Timber.d("handReadData: $deviceInfo, update = $update")
    }

    /**
     * 构建升级请求的回调
     */
    private fun buildUpgradeProgressListener(status: UpgradeErrorStatus): RequestListener<Void?, Void?, Void?> {
        // A failed request ends the upgrade: the flag is cleared and _onUpgrade hears of status.
        return object : RequestListener<Void?, Void?, Void?> {
            /**
             * Only onError acts; progress and completion are just logged.
             */
            override fun onProgress(progress: Void?) {
                Timber.d("onProgress: $progress")
            }

            override fun onComplete(result: Void?) {
                Timber.d("onComplete: $result")
            }

            /**
             * status is fixed when the listener is built, so the reported reason is that value
             * rather than anything carried by error.
             */
            override fun onError(error: Void?) {
                Timber.e("onError: $error ,status = $status")
                isUpgrade = false
                _onUpgrade(OtaState.UpdateFail("$status"))
            }
        }
    }

}
