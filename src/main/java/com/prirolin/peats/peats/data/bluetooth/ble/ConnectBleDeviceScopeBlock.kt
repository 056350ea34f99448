/*
 * Watches the shared peripheral's connection state for as long as the launched job lives and
 * reacts to each change in order. On Connected it reports a BLE connection, finds the write and
 * read characteristics under UUID_SERVICE, and stores them in DefaultBleDeviceInfoModel. It then
 * starts ConnectedBleDeviceBlock on an IO coroutine that ignores cancellation, and calls
 * onConnected. On Disconnected it waits briefly and, if needReconnect was set (as WriteDataBlock
 * does after a failed write), clears the flag and tries to connect once. Other states are only
 * logged.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.benasher44.uuid.uuidFrom
import com.juul.kable.State
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.UUID_CHARACTERISTIC_READ
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.UUID_CHARACTERISTIC_WRITE
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.UUID_SERVICE
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel._peripheral
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.needReconnect
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.readCharacteristic
import com.prirolin.peats.peats.data.bluetooth.ble.DefaultBleDeviceInfoModel.writeCharacteristic
import com.prirolin.peats.peats.data.enums.AppConnectTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/*
 * 连接外部设备后的协程处理块
 *
 * 连接后的发现服务等，及其链接状态变化的处理
 * */
class ConnectBleDeviceScopeBlock(
    val onConnected: suspend (device: BluetoothDevice?) -> Unit,
) {
    /**
     * Returns the launched Job; _peripheral must already be set when this is called, or the !!
     * below throws before any state is seen.
     */
    operator fun invoke(scope: CoroutineScope) = scope.launch {

        // A state flow never completes by itself, so this collection runs until the scope is
        // cancelled or an exception escapes the block.
        _peripheral!!.state.collect { state ->
            // 状态变化的处理
            // 1.连接后的处理
            // 2.断开连接后的处理
            Timber.d("Peripheral state: $state")
            when (state) {
                is State.Connected -> {
                    Timber.d("State.Connected")
                    // 设置已连接状态
                    BtConnectStatusModel.sendAppConnectedEvent(
                        null,
                        null,
                        AppConnectTypeEnum.BLE
                    )
                    //服务发现，并且拿到写入特征 and 读取特征
                    val services = _peripheral?.services
                        ?: throw IllegalStateException("Services have not been discovered")

                    // first throws NoSuchElementException when the service or characteristic is
                    // absent, and that ends the whole collection, not just this state.
                    writeCharacteristic = services
                        .first { it.serviceUuid == uuidFrom(UUID_SERVICE) }
                        .characteristics
                        .first { it.characteristicUuid == uuidFrom(UUID_CHARACTERISTIC_WRITE) }

                    // The service lookup is repeated here rather than shared with the write lookup
                    // above.
                    readCharacteristic = services
                        .first { it.serviceUuid == uuidFrom(UUID_SERVICE) }
                        .characteristics
                        .first { it.characteristicUuid == uuidFrom(UUID_CHARACTERISTIC_READ) }

                    // 在独立的、不可取消的IO协程中运行
                    launch(context = Dispatchers.IO + NonCancellable) { ConnectedBleDeviceBlock()(this) }
                    // Called with null rather than a device, and right after the child coroutine
                    // is started, not after it finishes.
                    onConnected(null)
                }
                State.Connecting.Bluetooth -> {
                    Timber.d("State.Connecting.Bluetooth")
                }
                State.Connecting.Observes -> {
                    Timber.d("State.Connecting.Observes")
                }
                State.Connecting.Services -> {
                    Timber.d("State.Connecting.Services")
                }
                is State.Disconnected -> {
                    Timber.w("is State.Disconnected")
                    // collect handles one state at a time, so any state emitted during this pause
                    // waits until the branch ends.
                    delay(300)
                    // Comparing with true treats null as false; clearing the flag first means one
                    // reconnect attempt per request.
                    if (needReconnect == true) {
                        needReconnect = false
                        try {
                            // With no peripheral this skips only the current state; the collection
                            // keeps running.
                            _peripheral?.connect() ?: return@collect
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown so the job can stop; any other failure is
                            // logged and collection continues.
                            throw e
                        } catch (e: Exception) {
                            Timber.w(e, "Reconnect failed")
                        }
                    }
                }

                State.Disconnecting -> {
                    Timber.d("State.Disconnecting")
                }
            }
        }
    }
}
