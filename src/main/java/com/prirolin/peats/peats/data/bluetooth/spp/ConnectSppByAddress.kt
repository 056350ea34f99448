/*
 * Connects to an SPP device by MAC address through the shared DefaultSppDeviceModel.spp instance
 * and turns its connect callbacks into app status events. After a two-second pause it sets the
 * UUID and starts the connection, so the outcome arrives only through the callbacks. On success it
 * sends a connected event, stores the device info, records the current device and then calls the
 * caller's callback. On a disconnect or a failure it clears the recorded device.
 */
package com.prirolin.peats.peats.data.bluetooth.spp

import android.bluetooth.BluetoothDevice

import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.data.repository.earbudfit.QccEarbudFitRepositoryImpl
import com.prirolin.peats.peats.ktx.authorizedAddress
import com.prirolin.peats.peats.ktx.authorizedName
import com.prirolin.peats.peats.ktx.saveDeviceInfo
import com.prirolin.peats.peats.util.coroutineScope
import com.prirolin.wuqispp.BluetoothSpp

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * 连接蓝牙 SPP 服务
 */
internal suspend fun connectSppByAddress(
    // 蓝牙 SPP 连接地址
    mac: String,
    // 连接成功回调
    onConnectedSuccessCallBack: suspend (BluetoothDevice?) -> Unit
) {
    Timber.d("根据 Mac address 连接蓝牙 SPP 服务: mac=$mac , 当前状态： ${BtConnectStatusModel.state.value}")
    // Suspends for two seconds after logging the current status, before the UUID is set or any
    // connection starts.
    delay(2000)

    val sppUuid = "00001101-0000-1000-8000-00805F9B34FB"
    Timber.d("connect:--- 连接开始:${sppUuid} -----")
    // The same UUID string is passed as both arguments, and it is set before connectDevice is
    // called below.
    DefaultSppDeviceModel.spp.setUUID(sppUuid, sppUuid)
    DefaultSppDeviceModel.spp.connectDevice(mac, object : BluetoothSpp.ConnectCallBack {
        override fun onStartConnected(bluetoothDevice: BluetoothDevice?) {
            Timber.i("开始连接: (onStartConnected)${bluetoothDevice?.authorizedName}[${bluetoothDevice?.authorizedAddress}]")
        }

        override fun onConnecting(bluetoothDevice: BluetoothDevice?) {
            Timber.i("连接中(onConnecting)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
        }

        override fun onConnected(bluetoothDevice: BluetoothDevice?) {
            Timber.i("连接成功(onConnected)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
            // The work runs in a coroutine on the shared scope, so this callback returns without
            // waiting. The steps inside run in order, so the caller's callback already sees the
            // device stored in _currBluetoothDevice.
            coroutineScope.launch {
                // The event carries the raw address, while the log lines use authorizedAddress.
                BtConnectStatusModel.sendAppConnectedEvent(
                    bluetoothDevice?.authorizedName,
                    bluetoothDevice?.address
                )
                // 连接成功则存储設備信息
                bluetoothDevice?.saveDeviceInfo()
                DefaultSppDeviceModel._currBluetoothDevice = bluetoothDevice
                onConnectedSuccessCallBack(bluetoothDevice)
            }
        }

        override fun onNotConnected(bluetoothDevice: BluetoothDevice?) {
            // runBlocking holds the callback thread until the disconnect event is sent, so the
            // device is cleared only afterwards.
            runBlocking {
                val isOtaUpgrading = BtConnectStatusModel.state.value.isOtaUpgrading
                if (!QccEarbudFitRepositoryImpl.isWearingTest && !isOtaUpgrading) {  // 非OTA升级中，且非试戴中，才发送断开事件
                    Timber.i(
                        "断开连接(onNotConnected)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}]  > isWearingTest=${QccEarbudFitRepositoryImpl.isWearingTest}, isOtaUpgrading=$isOtaUpgrading"
                    )
                    BtConnectStatusModel.sendAppDisconnectedEvent(
                        bluetoothDevice?.authorizedName,
                        bluetoothDevice?.address
                    )
                }
            }
            // The device is cleared in every case, even when the disconnect event was held back
            // because a wearing test or an OTA upgrade was running.
            DefaultSppDeviceModel._currBluetoothDevice = null
        }

        override fun onConnectFail(bluetoothDevice: BluetoothDevice?) {
            Timber.w("连接失败(onConnectFail)：${bluetoothDevice?.authorizedName} [${bluetoothDevice?.authorizedAddress}])")
            // Blocks until the failure event is sent, so the device is cleared only after it.
            runBlocking {
                ConnectSppByAddressOnConnectFail(bluetoothDevice)()
            }
            DefaultSppDeviceModel._currBluetoothDevice = null
        }
    })
}
