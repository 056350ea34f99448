/*
 * Drives the classic headset and A2DP profiles of bonded devices by reflecting on profile methods
 * that the public API does not expose. The connect and disconnect helpers resolve the address to a
 * device and return early unless it is bonded. They then invoke connect or disconnect on each
 * non-null profile proxy, and the disconnect helper first sets both profile priorities to 0
 * through setPriority. getConnectedBT scans the bonded devices and returns the first one that
 * isClassicBtConnected accepts. Reflection failures are caught per profile and only printed.
 */
package com.renmeza.qcylibrary.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ClassicBtUtil {

    private static final String TAG = "ClassicBtUtil";

    public static void connectHeadsetAndA2dp(String address, BluetoothAdapter bluetoothAdapter,
                                             BluetoothHeadset bluetoothHeadset, BluetoothA2dp a2DP) {
        // An empty address or a null adapter makes the call a no-op before getRemoteDevice is
        // reached.
        if (TextUtils.isEmpty(address) ||  bluetoothAdapter == null){
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Only bonded devices go on; an unbonded address is logged and left untouched.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED){
            Log.d(TAG, address + " don't bonded");
            return;
        }

        if(bluetoothHeadset!=null) {
            try {
                // getDeclaredMethod searches only the proxy's own class, and setAccessible lets a
                // non-public connect be invoked.
                Method method = bluetoothHeadset.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                method.setAccessible(true);
                method.invoke(bluetoothHeadset, device);
            } catch (Exception e) {
                Log.e(TAG, "connect exception:" + e);
                e.printStackTrace();
            }
        }

        // A2DP is tried on its own, so a headset connect that throws does not stop the A2DP
        // attempt.
        if (a2DP!=null)
        {
            try
            {
                Method connect = a2DP.getClass().getDeclaredMethod("connect", new Class[]{BluetoothDevice.class});
                connect.setAccessible(true);
                connect.invoke(a2DP, new Object[]{device});
                 // This log line runs only when invoke returns without throwing.
                 Log.d("ClassicBtUtil", "开始连接 "+ device.getAddress() );
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

    }


    public static void disconnectHeadsetAndA2dp(String address, BluetoothAdapter bluetoothAdapter,
                                                BluetoothHeadset bluetoothHeadset, BluetoothA2dp bluetoothA2Dp){
        if (TextUtils.isEmpty(address) ||  bluetoothAdapter == null){
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED){
            Log.d(TAG, address + " don't bonded");
            return;
        }

        //关闭自动连接，设置为禁止连接
        setPriority(device,  bluetoothHeadset,  bluetoothA2Dp, 0);

        if(bluetoothHeadset!=null) {
            try {
                Method method = bluetoothHeadset.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
                method.setAccessible(true);
                method.invoke(bluetoothHeadset, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(bluetoothA2Dp!=null) {
            try {
                Method method = bluetoothA2Dp.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
                method.setAccessible(true);
                method.invoke(bluetoothA2Dp, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static BluetoothDevice getConnectedBT(BluetoothAdapter mBluetoothAdapter) {
        BluetoothDevice select_bluetoothDevice = null;
        if (mBluetoothAdapter == null)
        {
            return null;
        }

        // The loop stops at the first bonded device reported connected, so the earliest one in
        // getBondedDevices order wins; if none is connected, the result is null.
        for (BluetoothDevice bluetoothDevice : mBluetoothAdapter.getBondedDevices()) {
            if (ClassicBtUtil.isClassicBtConnected(bluetoothDevice.getAddress(), mBluetoothAdapter)) {
                select_bluetoothDevice = bluetoothDevice;
                break;
            }
        }
        return select_bluetoothDevice;
    }

    public static boolean isClassicBtConnected(String address, BluetoothAdapter mBluetoothAdapter){
        if (TextUtils.isEmpty(address) ||  mBluetoothAdapter == null){
            return false;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        try {
            // The adapter-wide connection state is checked first, and only when it equals
            // BluetoothAdapter.STATE_CONNECTED is the device's own isConnected queried; every
            // other path returns false.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED)
            {
                //已连接
                Method getConnectionState = BluetoothDevice.class.getDeclaredMethod("isConnected");
                method.setAccessible(true);
                return (Boolean) getConnectionState.invoke(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * getMethod finds only public methods, so setPriority must be public on the profile class; the
     * disconnect helper passes 0 here.
     */
    public static void setPriority(BluetoothDevice device, BluetoothHeadset bluetoothHeadset, BluetoothA2dp bluetoothA2Dp, int priority){
        if(bluetoothHeadset!=null) {
            try {
                Method method = BluetoothHeadset.class.getMethod("setPriority", BluetoothDevice.class, int.class);
                method.invoke(bluetoothHeadset, device, priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(bluetoothA2Dp!=null) {
            try {
                Method method = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
                method.invoke(bluetoothA2Dp, device, priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
