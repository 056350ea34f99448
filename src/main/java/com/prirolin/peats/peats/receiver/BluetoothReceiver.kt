/*
 * Turns Bluetooth system broadcasts into connection status events for the app. Adapter state
 * changes, discovery results and the end of discovery are only logged, while A2DP connection
 * changes are sent on to onBTConnected or onBTDisconnect. Both handlers read the device from the
 * intent with the API that suits the SDK level, ignore one device whose authorized name is fixed,
 * and send events to BtConnectStatusModel from a coroutine on the IO dispatcher. A disconnect is
 * only acted on when the device address equals the stored last classic headset address and no OTA
 * upgrade is running. That path also tears down the chip-specific device info.
 */
package com.prirolin.peats.peats.receiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.bluetooth.service.IDeviceInfo
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.di.factory.DeviceInfoFactory
import com.prirolin.peats.peats.ktx.getAuthorizedAddress
import com.prirolin.peats.peats.ktx.getAuthorizedName
import com.prirolin.peats.peats.util.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class BluetoothReceiver : BroadcastReceiver() {
    private val tag = this::class.java.simpleName
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Timber.tag("BluetoothReceiver").v("action: $action")
        when (action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // The ERROR default means an intent without EXTRA_STATE matches none of the four
                // branches, so nothing is logged.
                when (intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )) {
                    BluetoothAdapter.STATE_OFF ->
                        Timber.i("onReceive:  蓝牙设备已关闭（STATE_OFF）")
                    BluetoothAdapter.STATE_TURNING_ON ->
                        Timber.i("onReceive:  蓝牙正在打开（STATE_TURNING_ON）")
                    BluetoothAdapter.STATE_ON -> {
                        Timber.i("onReceive:  蓝牙已打开（STATE_ON）")
                    }
                    BluetoothAdapter.STATE_TURNING_OFF ->
                        Timber.i("onReceive:  蓝牙正在关闭（STATE_TURNING_OFF）")
                }
            }
            BluetoothDevice.ACTION_FOUND -> {
                val device =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(
                            BluetoothDevice.EXTRA_DEVICE,
                            BluetoothDevice::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    }
                Timber.i("onReceive:  发现新设备（ACTION_FOUND）：device= $device")
            }
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED ->
                Timber.i("onReceive:  搜索结束（ACTION_DISCOVERY_FINISHED）")
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing EXTRA_STATE falls back to STATE_DISCONNECTED, so such an intent goes
                // down the disconnect path.
                val state =
                    intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                val anyActionNote =
                    if (action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) "A2DP" else "ACL"
                when (state) {
                    BluetoothProfile.STATE_CONNECTED ->
                        Timber.i("onReceive:  $anyActionNote 已连接 > " +
                                "action=$action ${if ("A2DP" == anyActionNote) ", a2dpState=${state}" else ""}")
                    BluetoothProfile.STATE_DISCONNECTED ->
                        Timber.i("onReceive:  $anyActionNote 已断开 > " +
                                "action=$action ${if ("A2DP" == anyActionNote) ", a2dpState=${state}" else ""}")
                    else -> {
                    }
                }
                // Only the two final states are dispatched; CONNECTING and DISCONNECTING
                // broadcasts are logged by neither block and trigger nothing.
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> onBTConnected(intent)
                    BluetoothProfile.STATE_DISCONNECTED -> onBTDisconnect(intent)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * case: 当系统广播断开连接时调用
     */
    private fun onBTDisconnect(intent: Intent) {
        // 断开的设备信息
        val device =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            }
        // 是否为上次连接的设备
        val lastDeviceAddress = DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
        // This match with the stored address, together with the OTA check, decides whether any
        // event is sent; a null device gives a null address here.
        val lastDeviceIsCurrent = (lastDeviceAddress == device?.getAuthorizedAddress())

        Timber.d("onBTDisconnect 系统广播断开连接：${device?.getAuthorizedName()}[${device?.getAuthorizedAddress()}]")
        // This return comes before any state or event work, so this device never changes the
        // connection status.
        if (device?.getAuthorizedName() == "QCY-APP") {
            Timber.w("onBTDisconnect:  断开的是QCY-APP，不处理 ")
            return
        }
        // 计算断开后的连接状态（仅用于日志）
        val oldConnState = BtConnectStatusModel.state.value
        val newConnState = oldConnState.copy(
            info = "onBTDisconnect: 断开连接 ${device?.getAuthorizedName()}[${device?.getAuthorizedAddress()}]",
            systemConnected = false
        )
        Timber.d(
            "onBTDisconnect:  更新状态：${
                device?.getAuthorizedName()
            }[${device?.getAuthorizedAddress()}] ,newConnState= $newConnState"
        )

        // Both conditions must hold: while isOtaUpgrading() is true, the disconnect events and
        // deviceInfo.disconnect() are skipped entirely.
        if (lastDeviceIsCurrent && !BtConnectStatusModel.isOtaUpgrading()) {
            // The work runs on IO, so onReceive returns before the events go out; inside the
            // coroutine the system event comes first, then the app event, then the disconnect.
            getCoroutineScope().launch(Dispatchers.IO) {
                // 断开连接发送app和系统两个断开事件
                BtConnectStatusModel.sendSystemDisconnectedEvent(
                    name = device?.getAuthorizedName().orEmpty(),
                    address = device?.getAuthorizedAddress().orEmpty()
                )
                // Unlike the system event, which gets empty strings through orEmpty, this event
                // receives the nullable name and address as they are.
                BtConnectStatusModel.sendAppDisconnectedEvent(
                    name = device?.getAuthorizedName(),
                    address = device?.getAuthorizedAddress()
                )

                // Catching Throwable keeps a failing disconnect from escaping the coroutine; the
                // failure is only logged.
                try {
                    // Each read of deviceInfo builds a new instance from the factory.
                    deviceInfo.disconnect()
                } catch (err: Throwable) {
                    Timber.e("onBTDisconnect:  断开连接失败：$err")
                }
            }
        }
    }

    /**
     * case: 当系统广播连接时调用
     * @return 是否收了QCY-APP
     */
    private fun onBTConnected(intent: Intent): Boolean {
        // 如果是QCY-APP的连接事件，不处理
        val connectedDevice =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            }
        Timber.d("onBTConnected：${connectedDevice?.getAuthorizedName()}[${connectedDevice?.getAuthorizedAddress()}]")
        if (connectedDevice?.getAuthorizedName() == "QCY-APP") {
            Timber.w("onBTConnected:  连接的是QCY-APP，不处理")
            // onReceive ignores this return value.
            return true
        }
        // 是否为上次连接的设备

        connectedDevice?.getAuthorizedAddress()?.also {
            val lastDeviceAddress =
                DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")
            // This result is only logged; the connected event below is sent whether or not the
            // addresses match.
            val lastDeviceIsCurrent = (lastDeviceAddress == it)
            Timber.d(
                "onBTConnected: 连接的是上次断开的设备->${lastDeviceIsCurrent} " +
                        " CurrConnMac=$it, lastConnMac=[${lastDeviceAddress}]")
            Timber.d("onBTConnected: 连接设备：${connectedDevice.getAuthorizedName()}[${connectedDevice.getAuthorizedAddress()}]")

            // Unlike the disconnect path, there is no OTA or address check here; any device with a
            // non-null address other than the skipped name gets a system connected event.
            getCoroutineScope().launch(Dispatchers.IO) {
                BtConnectStatusModel.sendSystemConnectedEvent(
                    name = connectedDevice.getAuthorizedName(),
                    address = connectedDevice.getAuthorizedAddress()
                )
            }
        }

        // False is also returned for a null device or a null address, and in those cases no event
        // is sent.
        return false
    }

    /**
     * Has no backing field: each access reads the chip scheme code again and asks
     * DeviceInfoFactory for an implementation, so a changed code takes effect on the next read.
     */
    val deviceInfo: IDeviceInfo
        get() {
            val chipScheme = DataStoreManager.retrieve("SP_KEY_CHIP_SCHEME_CODE", "")
            return DeviceInfoFactory.create(chipScheme)
        }
}
