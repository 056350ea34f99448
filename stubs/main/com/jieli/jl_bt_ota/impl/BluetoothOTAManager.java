// Stand-in for the JieLi OTA SDK's BluetoothOTAManager: reads the firmware file, sends it over the subclass's link, reports progress, then success.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BluetoothOTAManager {
    private static final int CHUNK = 512;
    private final BluetoothOTAConfigure bluetoothOption = new BluetoothOTAConfigure();
    private final Set<BtEventCallback> callbacks = new CopyOnWriteArraySet<>();
    private volatile boolean ota;

    public BluetoothOTAManager(Context context) {}

    /** Sends one packet over the subclass's link; false when it could not. */
    public abstract boolean sendDataToDevice(byte[] data);

    public BluetoothOTAConfigure getBluetoothOption() { return bluetoothOption; }

    public boolean isOTA() { return ota; }

    public void registerBluetoothCallback(BtEventCallback callback) { callbacks.add(callback); }

    /** The subclass reports each connection change here; see {@link BtEventCallback#onConnection}. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        for (BtEventCallback callback : callbacks) callback.onConnection(device, status);
    }

    /** The subclass hands each read from the device here; the stand-in's upgrade waits for no reply. */
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {}

    /** Sends the file at the option's firmware path on a thread of its own. */
    public void startOTA(IUpgradeCallback callback) {
        ota = true;
        new Thread(() -> {
            callback.onStartOTA();
            try {
                byte[] data = Files.readAllBytes(new File(bluetoothOption.getFirmwareFilePath()).toPath());
                for (int i = 0; i < data.length; i += CHUNK) {
                    int end = Math.min(data.length, i + CHUNK);
                    if (!sendDataToDevice(Arrays.copyOfRange(data, i, end))) throw new IOException("send failed");
                    callback.onProgress(0, end * 100f / data.length);
                }
                ota = false;
                callback.onStopOTA();
            } catch (IOException | RuntimeException e) {
                ota = false;
                callback.onError(new BaseError(1, 0, 0, e.toString()));
            }
        }, "jieli-ota").start();
    }
}
