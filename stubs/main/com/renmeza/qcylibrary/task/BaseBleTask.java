// Stand-in for the QCY SDK's task base (com.renmeza.qcylibrary.task, beyond the tree's files): one GATT
// operation on one characteristic of one device, run by the device's BleDeviceContext.
package com.renmeza.qcylibrary.task;

import android.bluetooth.BluetoothGattCharacteristic;

import com.renmeza.qcylibrary.device.BleDeviceContext;
import com.syvivo.bluetooth.library.do_;

import java.util.Objects;

public class BaseBleTask {
    protected final String address;
    protected final String uuid;
    protected int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
    protected final do_ gattWriter;
    private BleDeviceContext deviceContext;

    public BaseBleTask(String address, do_ client, String uuid) {
        this.address = address;
        this.gattWriter = client;
        this.uuid = uuid;
    }

    public void run(BleDeviceContext deviceContext) {
        this.deviceContext = deviceContext;
    }

    /** Ends the task and tells its device context how it went. */
    void finish(boolean success) {
        if (deviceContext != null) deviceContext.onTaskFinished(this, success);
    }

    public void onFailed() {
        finish(false);
    }

    /** Tasks of one kind on the same device and characteristic are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseBleTask that = (BaseBleTask) o;
        return Objects.equals(address, that.address) && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, uuid);
    }
}
