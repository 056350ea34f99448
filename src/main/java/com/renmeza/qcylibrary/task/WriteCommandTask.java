/*
 * Writes a payload to one characteristic as a queued task. run logs the payload in hex, checks
 * through new__2 that the address is connected, passes a DataSend intent holding the payload to
 * if_.do__5, and then writes through do__18 with a WriteDataCallback bound to this task. A
 * disconnected link or any exception ends in onFailed. Tasks are equal only when the superclass
 * agrees and the payloads match byte for byte.
 */
package com.renmeza.qcylibrary.task;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.syvivo.bluetooth.library.do_;
import com.syvivo.bluetooth.library.synchronized_.if_;
import com.renmeza.qcylibrary.device.BleDeviceContext;
import com.renmeza.qcylibrary.utils.BleLogger;
import com.renmeza.qcylibrary.utils.HexUtil;

import java.util.Arrays;
import java.util.UUID;

public class WriteCommandTask extends BaseBleTask {

    byte[] payload;

    public WriteCommandTask(String address, do_ client, String uuid, byte[] data) {
        super(address, client, uuid);
        this.payload = data;
    }

    @Override
    public void run(BleDeviceContext deviceContext) {
        super.run(deviceContext);

        // 开始写入

        try {
            // The payload is logged before the connection check, so a write that fails for lack of
            // a link still records what was meant to be sent.
            BleLogger.log("BLE数据链路", "发送数据" + address + " 》》》》" + uuid + "》》》" + HexUtil.toHex(payload));

            int state = gattWriter.new__2(address);
            if (state == BluetoothProfile.STATE_CONNECTED) {

                Intent intent = new Intent("DataSend");
                intent.putExtra("data", payload);
                if_.do__5(intent);
                gattWriter.do__18(address, writeType, UUID.fromString(uuid), payload, new WriteDataCallback(this));
            } else {
                BleLogger.log("BLE数据链路", "写入失败" + address + " 》》》》" + uuid + "》》》未连接");
                onFailed();
            }
        } catch (Exception e) {
            onFailed();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            WriteCommandTask that = (WriteCommandTask) o;
            return Arrays.equals(payload, that.payload);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(payload);
    }
}
