/*
 * Watches connection states of a peripheral. When the state becomes Connected, it broadcasts an
 * app-connected event and finds the service and its write and read characteristics on the shared
 * BleDeviceInfoModel2 peripheral, storing them there. It then starts a notification collection on
 * the given scope and invokes onConnected with null. Every other state does nothing. The
 * characteristics must be assigned before the launch, because the launched collection reads
 * readCharacteristic.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice
import com.benasher44.uuid.uuidFrom
import com.juul.kable.State
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.ktx.toHex
import com.prirolin.peats.peats.util.handleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

internal class ConnectStateCollector(
    private val scope: CoroutineScope,
    private val onConnected: suspend (BluetoothDevice?) -> Unit,
) : FlowCollector<State> {
    /**
     * Holds the single running notification collection. It is null until the first Connected state
     * and is replaced on each later one.
     */
    private var notifyJob: Job? = null

    override suspend fun emit(state: State) {
        Timber.d("Peripheral state: $state")

        when (state) {
            // The calls to first throw NoSuchElementException if the service or a characteristic
            // is absent. That aborts emit before the launch and before onConnected, and the
            // exception reaches whoever collects the state flow.
            State.Connected -> {
                // 连接设备状态广播: 连接设备
                BtConnectStatusModel.sendAppConnectedEvent(null, null)
                // 获取服务
                BleDeviceInfoModel2._peripheral?.services?.let { discoveredServices ->

                    // 获取指定服务
                    val service = discoveredServices.first { discoveredService ->
                        uuidFrom(BleDeviceInfoModel2.UUID_SERVICE) == discoveredService.serviceUuid
                    }
                    // 获取指定服务的特征值：写
                    BleDeviceInfoModel2.writeCharacteristic = service.characteristics.first { discoveredCharacteristic ->
                        uuidFrom(BleDeviceInfoModel2.UUID_CHARACTERISTIC_WRITE) == discoveredCharacteristic.characteristicUuid
                    }
                    // 获取指定服务
                    val readService = discoveredServices.first { discoveredService ->
                        uuidFrom(BleDeviceInfoModel2.UUID_SERVICE) == discoveredService.serviceUuid
                    }
                    // 获取指定服务的特征值：读取
                    BleDeviceInfoModel2.readCharacteristic = readService.characteristics.first { discoveredCharacteristic ->
                        uuidFrom(BleDeviceInfoModel2.UUID_CHARACTERISTIC_READ) == discoveredCharacteristic.characteristicUuid
                    }

                } ?: error("Services have not been discovered")


                // The collection is a child of scope and replaces any earlier one, so cancelling
                // scope stops it. _peripheral!! throws if it was cleared during the 2 s wait.
                notifyJob?.cancel()
                notifyJob = scope.launch(Dispatchers.IO) { // the notification collection lives with scope
                    // 延迟
                    delay(timeMillis = 2000)
                    // 监听通知
                    BleDeviceInfoModel2._peripheral!!.observe(BleDeviceInfoModel2.readCharacteristic)
                        .catch { cause -> Timber.w(cause) }
                        .collect { data ->
                            Timber.d("readCharacteristic data: ${data.toHex(true)}")
                            // Each notification payload is passed to handleData on the IO
                            // dispatcher. If the observe flow fails, catch logs the error and the
                            // collection ends without retrying.
                            handleData(data)
                        }

                }

                // Runs right after the launch without waiting for the 2 s delay, so notifications
                // are not yet observed when the callback starts.
                onConnected.invoke(null)
            }

            // No disconnect state cancels notifyJob. The collection lasts until scope is
            // cancelled, observe fails or a new Connected replaces it.
            State.Disconnecting -> {
            }

            is State.Connecting -> {
            }

            is State.Disconnected -> {
            }
        }


    }
}
