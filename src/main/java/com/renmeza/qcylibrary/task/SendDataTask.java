/*
 * Writes a payload to one characteristic as a queued task. run checks through new__2 that the
 * address is connected, passes a DataSend intent holding the payload to if_.do__5, and then writes
 * through do__18 with a SendDataCallback bound to this task. A disconnected link or any exception
 * ends in onFailed. equals needs the superclass to agree first and then compares payloads, loosely
 * for longer commands.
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

public class SendDataTask extends BaseBleTask {

    byte[] payload;

    public SendDataTask(String address, do_ client, String uuid, byte[] data) {
        super(address, client, uuid);
        this.payload = data;
    }

    @Override
    public void run(BleDeviceContext deviceContext) {
        super.run(deviceContext);
        try {
            int state = gattWriter.new__2(address);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                // The hex dump is logged only once the link is known to be connected; the
                // disconnected branch logs without the payload.
                BleLogger.debug("BLE数据链路", "发送数据 " + address + " 》》》》" + uuid + "》》》" + HexUtil.toHex(payload));
                Intent intent = new Intent("DataSend");
                intent.putExtra("data", payload);
                if_.do__5(intent);
                gattWriter.do__18(address, writeType, UUID.fromString(uuid), payload, new SendDataCallback(this));
            } else {
                BleLogger.log("BLE数据链路", "发送数据失败 " + address + " 》》》》" + uuid + "》》》未连接");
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
            SendDataTask that = (SendDataTask) o;
            if (this.payload != null) {
                // Commands other than 0xFE are compared by their third byte only
                if (this.payload.length > 3) {
                    byte head1 = this.payload[2];
                    // Example: payloads 07 01 05 00 and 07 01 05 09 are equal because byte 2 is
                    // 05, not 0xFE. With byte 2 equal to 0xFE, or a payload of 3 bytes or fewer,
                    // the full Arrays.equals comparison decides.
                    if ((head1 & 0xFF) != 0xFE && that.payload != null && that.payload.length > 3) {
                        return head1 == that.payload[2];
                    }
                }
                return Arrays.equals(payload, that.payload);
            }
            // A task whose payload is null never equals another task, even one that also has a
            // null payload.
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(payload);
    }

}
