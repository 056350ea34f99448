// Stand-in for the syvivo BLE client (com.syvivo.bluetooth.library, not served by any registry): GATT links, on
// Android's Bluetooth API, to devices the adapter knows. A link is up once the device's services are found and
// their notifications turned on; writes and reads go to a characteristic of a link that is up, and what the
// device notifies goes to the listener.
package com.syvivo.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class do_ {

    /** Result of one GATT operation: the value read (or written) on success. */
    public interface Callback {
        void onResult(boolean success, byte[] value);
    }

    /** A link's state changes (with the GATT status) and what its device notifies. */
    public interface Listener {
        void onConnectionStateChange(String address, int status, int newState);
        void onNotify(String address, UUID uuid, byte[] value);
    }

    private final Context context;
    private final Listener listener;
    /** Links that are up, by device address. */
    private final Map<String, BluetoothGatt> links = new ConcurrentHashMap<>();
    /** The callback of the operation running on each characteristic, by address + uuid. */
    private final Map<String, Callback> pending = new ConcurrentHashMap<>();

    public do_(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Opens a link to the device; the listener hears when it is up or has failed. */
    public void connect(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = links.get(address);
        if (gatt != null) gatt.disconnect();
    }

    /** Connection state of the device's link: STATE_CONNECTED (2) once it is up. */
    public int new__2(String address) {
        return links.containsKey(address) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    /** Reads a characteristic. */
    public void do__15(String address, int writeType, UUID uuid, Callback callback) {
        BluetoothGatt gatt = links.get(address);
        BluetoothGattCharacteristic characteristic = find(gatt, uuid);
        pending.put(address + uuid, callback);
        if (characteristic == null || !gatt.readCharacteristic(characteristic)) fail(address + uuid);
    }

    /** Writes a characteristic. */
    public void do__18(String address, int writeType, UUID uuid, byte[] data, Callback callback) {
        BluetoothGatt gatt = links.get(address);
        BluetoothGattCharacteristic characteristic = find(gatt, uuid);
        pending.put(address + uuid, callback);
        if (characteristic == null || gatt.writeCharacteristic(characteristic, data, writeType) != BluetoothStatusCodes.SUCCESS) {
            fail(address + uuid);
        }
    }

    private void fail(String key) {
        Callback callback = pending.remove(key);
        if (callback != null) callback.onResult(false, null);
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid) {
        if (gatt == null) return null;
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    private void finish(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        Callback callback = pending.remove(gatt.getDevice().getAddress() + characteristic.getUuid());
        if (callback != null) callback.onResult(status == BluetoothGatt.GATT_SUCCESS, value);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(gatt.getDevice().getAddress());
                gatt.close();
                listener.onConnectionStateChange(gatt.getDevice().getAddress(), status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        gatt.setCharacteristicNotification(characteristic, true);
                    }
                }
            }
            links.put(gatt.getDevice().getAddress(), gatt);
            listener.onConnectionStateChange(gatt.getDevice().getAddress(), status, BluetoothProfile.STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            finish(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            finish(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            listener.onNotify(gatt.getDevice().getAddress(), characteristic.getUuid(), value);
        }
    };
}
