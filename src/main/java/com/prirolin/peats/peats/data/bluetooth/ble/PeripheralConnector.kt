/*
 * Collects matched advertisements, turning each one into a Kable peripheral stored on
 * DefaultBleDeviceInfoModel. At most one connection job runs at a time. The job is held in a
 * Ref.ObjectRef shared with the caller, so the caller and later emissions see the same running
 * job.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice

import com.juul.kable.PlatformAdvertisement
import com.juul.kable.Transport
import com.juul.kable.logs.Logging
import com.juul.kable.logs.SystemLogEngine
import com.juul.kable.peripheral

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

/**
 * 连接外围设备
 */
class PeripheralConnector(
    private val scope: CoroutineScope,
    private val job: Ref.ObjectRef<Job?>,
    private val onConnected: suspend (BluetoothDevice) -> Unit
) : FlowCollector<PlatformAdvertisement> {

    /**
     * 发射连接到外围设备
     *
     * @param value 扫描到的外围设备广播
     */
    override suspend fun emit(value: PlatformAdvertisement) {
        Timber.d("PlatformAdvertisement : $value")
        // The peripheral is built and stored before the job check, so every emission replaces it,
        // even while a connection is already running.
        DefaultBleDeviceInfoModel._peripheral = scope.peripheral(value) {
            logging {
                engine = SystemLogEngine
                level = Logging.Level.Warnings
                format = Logging.Format.Multiline
            }

            onServicesDiscovered {
                // After services are discovered, an MTU of 64 is requested.
                requestMtu(64)
            }

            transport = Transport.Le
        }

        // A still-active job means a connection attempt is in progress, so this advertisement
        // starts no second one.
        if (job.element?.isActive == true) {
            Timber.w("job is active, return")
            return
        }

        // The job runs on the IO dispatcher, and its own coroutine scope is passed on, so the work
        // started there belongs to this job.
        job.element = scope.launch(Dispatchers.IO) {
            DefaultBleDeviceInfoModel.startConnectBleDevice(
                scope = this,
                advertisement = value,
                onConnected = onConnected
            )
        }
    }
}
