/*
 * Listens to QCY SDK BLE scan callbacks and waits for a result whose QCYDeviceBean mac or otherMac
 * equals the target classic MAC. On a match it stops scanning and writes the name and addresses
 * into the shared QcyBleDeviceModel fields. It then connects over BLE on an IO coroutine. Only a
 * successful connect publishes an app-connected event and passes the classic BluetoothDevice to
 * onConnected.
 */
package com.prirolin.peats.peats.data.bluetooth.ble

import android.bluetooth.BluetoothDevice

import com.renmeza.qcylibrary.ScanBLEListener
import com.renmeza.qcylibrary.dataBean.QCYDeviceBean
import com.qualcomm.qti.gaiaclient.core.utils.BluetoothUtils
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel.qcyHeadsetClient as _qcyHeadsetClient
import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel.currBleMac
import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel.currBluetoothDevice
import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel.currBtName
import com.prirolin.peats.peats.data.bluetooth.ble.QcyBleDeviceModel.currClassicMac
import com.prirolin.peats.peats.data.enums.AppConnectTypeEnum
import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import com.prirolin.peats.peats.util.coroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class QcyScanListener(
    private val targetClassicMac: String,
    private val onConnected: (BluetoothDevice?) -> Unit,
) : ScanBLEListener {

    override fun onStartScan() {
        Timber.d("onStartScan: 开始扫描")
    }

    override fun onDeviceFound(
        deviceType: Int,
        bleMac: String,
        classicMac: String?,
        name: String,
        avData: ByteArray?,
        deviceBean: QCYDeviceBean?,
        bleDevice: BluetoothDevice,
    ) {
        // A result without a bean is ignored and leaves the shared model fields untouched.
        if (deviceBean == null) {
            Timber.d("onDeviceFound: Not a QCY device, return!! name=$name,bleMac[$bleMac],classicMac[$classicMac]")
            return
        } else {
            // Either bean address may match. For example, with mac=X, otherMac=T and target T,
            // this is a match, but currClassicMac is then stored as X, not T.
            if (deviceBean.mac != targetClassicMac && deviceBean.otherMac != targetClassicMac) {
                Timber.d("onDeviceFound: Not a QCY device, return!! name=$name,bleMac[$bleMac],classicMac[$classicMac]")
                return
            } else {
                Timber.d("onDeviceFound:  找到目标设备，停止扫描，开始连接-> name=$name,bleMac[$bleMac],classicMac[$classicMac]")
                // Scanning is stopped before the shared fields are overwritten with this device's
                // values.
                _qcyHeadsetClient?.stopScanEarbuds()
                currBtName = name
                currBleMac = bleMac
                currClassicMac = deviceBean.mac
                // Resolved from deviceBean.mac. This is null when no adapter is returned, so
                // onConnected can receive null.
                currBluetoothDevice =
                    BluetoothUtils.getBluetoothAdapter(BaseApplication.appContext)
                        ?.getRemoteDevice(deviceBean.mac)

                // runBlocking holds the callback thread until onDeviceFound() returns, so it
                // finishes before the connect coroutine is launched.
                kotlinx.coroutines.runBlocking {
                    onDeviceFound()
                }
                coroutineScope.launch(Dispatchers.IO) {
                    // Drop an existing BLE link before reconnecting
                    if (_qcyHeadsetClient?.isBleConnected(currBleMac) == true) {
                        _qcyHeadsetClient?.disConnectDevice(currBleMac)
                    }
                    // Waits 800 ms whether or not a disconnect was issued.
                    delay(800)
                    val connSuccess = _qcyHeadsetClient?.connectDevice(bleMac)
                    Timber.d("onDeviceFound: connSuccess=$connSuccess ，currBluetoothDevice=$currBluetoothDevice")
                    // A null result (no client) and false are treated alike: no event is sent and
                    // onConnected is not called.
                    if (connSuccess == true) {
                        BtConnectStatusModel.sendAppConnectedEvent(
                            currBtName, currBleMac,
                            AppConnectTypeEnum.QCY_SDK_BLE
                        )
                        onConnected(currBluetoothDevice)
                    }
                }

            }
        }

    }

    override fun onStopSan() {
        // Reports the values recorded by the last match, or whatever the model held if nothing
        // matched.
        Timber.d("onStopSan: 扫描结束,连接的设备: name=$currBtName , bleMac $currBleMac, classicMac=$currClassicMac")
    }

}
