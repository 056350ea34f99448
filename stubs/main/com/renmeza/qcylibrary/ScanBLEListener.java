// Stand-in for the QCY headset SDK (com.renmeza.qcylibrary, not served by any registry): scan events.
package com.renmeza.qcylibrary;

import android.bluetooth.BluetoothDevice;

import com.renmeza.qcylibrary.dataBean.QCYDeviceBean;

public interface ScanBLEListener {
    void onStartScan();
    void onDeviceFound(int deviceType, String bleMac, String classicMac, String name, byte[] avData,
                       QCYDeviceBean deviceBean, BluetoothDevice bleDevice);
    void onStopSan();
}
