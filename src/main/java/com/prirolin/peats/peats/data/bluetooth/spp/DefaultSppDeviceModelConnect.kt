/*
 * Opens an SPP link to a headset by classic address only after two checks pass: the adapter must
 * be enabled, and the device must already be connected at system level. A failed check sends its
 * own status event and returns without connecting. On success, the shared receive callback is
 * installed, and then onConnected runs.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import android.bluetooth.BluetoothDevice
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.util.bluetoothAdapter
import com.prirolin.peats.peats.util.checkDeviceConnectStateByMac
import timber.log.Timber

/**
 * 连接到耳机
 */
internal class DefaultSppDeviceModelConnect(
    private val targetClassicAddress: String,
    private val onConnected: suspend (BluetoothDevice?) -> Unit
) {
    suspend operator fun invoke() {
        val TAG = "connect:---"
        Timber.d("$TAG 开始连接:00001101-0000-1000-8000-00805F9B34FB ----- $targetClassicAddress")

        if (!bluetoothAdapter.isEnabled) {
            Timber.d("蓝牙未打开")
            BtConnectStatusModel.sendBluetoothOffEvent()
            return
        }

        if (!checkDeviceConnectStateByMac(targetClassicAddress)) {
            Timber.d("[$targetClassicAddress] 未连接系统蓝牙,请先连接系统")

            // 发送系统断开事件
            BtConnectStatusModel.sendSystemDisconnectedEvent("", targetClassicAddress)

            return
        }

        // Installing the accept callback before onConnected means replies to the caller's first
        // commands already reach the receive handler.
        connectSppByAddress(
            targetClassicAddress,
            onConnectedSuccessCallBack = { device ->
                Timber.d("$TAG 连接成功:00001101-0000-1000-8000-00805F9B34FB -----")
                DefaultSppDeviceModel.spp.setAcceptCallBack(DefaultSppDeviceModel.acceptCallBack)
                onConnected(device)
            }
        )
    }
}
