/*
 * Reads one characteristic of one device as a queued task. run checks through new__2 that the
 * address is connected, passes a DataRead intent holding the uuid to if_.do__5, and then starts
 * the read through do__15 with a ReadDataCallback bound to this task. A disconnected link or any
 * exception ends the task in onFailed.
 */
package com.renmeza.qcylibrary.task;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.syvivo.bluetooth.library.do_;
import com.syvivo.bluetooth.library.synchronized_.if_;
import com.renmeza.qcylibrary.device.BleDeviceContext;
import com.renmeza.qcylibrary.utils.BleLogger;

import java.util.UUID;

public class ReadCharacteristicTask extends BaseBleTask {

    DataListener callback;

    public ReadCharacteristicTask(String address, do_ client, String uuid) {
        super(address, client, uuid);
    }

    public void setCallback(DataListener callback) {
        this.callback = callback;
    }

    @Override
    public void run(BleDeviceContext deviceContext) {
        super.run(deviceContext);
        try {
            BleLogger.info("BLE数据链路", "开始读取数据" + address + " 《《《《" + uuid);
            int state = gattWriter.new__2(address);
            // Any state other than BluetoothProfile.STATE_CONNECTED logs the cancel and fails the
            // task without reading.
            if (state == BluetoothProfile.STATE_CONNECTED) {

                Intent intent = new Intent("DataRead");
                intent.putExtra("uuid", uuid);
                if_.do__5(intent);
                gattWriter.do__15(address, writeType, UUID.fromString(uuid), new ReadDataCallback(this));
            } else {
                BleLogger.log("BLE数据链路", "读取数据取消，未连接" + address + " 《《《《" + uuid);
                onFailed();
            }

        } catch (Exception e) {
            // Any exception here, including a malformed uuid string rejected by UUID.fromString,
            // fails the task instead of propagating to the caller.
            onFailed();
        }
    }
}
