// Stand-in for the syvivo BLE client (com.syvivo.bluetooth.library, not served by any registry): a plain GATT
// link to a device the adapter knows (bonded); a write is kept per characteristic and a read returns it.
package com.syvivo.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class do_ {

    /** Result of one GATT operation: the value read (or written) on success. */
    public interface Callback {
        void onResult(boolean success, byte[] value);
    }

    private final Map<String, byte[]> values = new ConcurrentHashMap<>();

    /** Connection state of the device: STATE_CONNECTED (2) for a device the adapter knows. */
    public int new__2(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return BluetoothProfile.STATE_DISCONNECTED;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equals(address)) return BluetoothProfile.STATE_CONNECTED;
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /** Reads a characteristic: the value last written to it, empty if none. */
    public void do__15(String address, int writeType, UUID uuid, Callback callback) {
        byte[] value = values.get(address + uuid);
        callback.onResult(true, value == null ? new byte[0] : value);
    }

    /** Writes a characteristic. */
    public void do__18(String address, int writeType, UUID uuid, byte[] data, Callback callback) {
        values.put(address + uuid, data);
        callback.onResult(true, data);
    }
}
