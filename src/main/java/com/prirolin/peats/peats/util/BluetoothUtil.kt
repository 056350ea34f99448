/*
 * Finds Bluetooth devices that the system knows of, reading the adapter through
 * BaseApplication.appContext. Connected devices come from short-lived profile proxies.
 * getProfileProxy binds asynchronously, the listener reads connectedDevices, closes the proxy and
 * resumes a suspended coroutine, so callers simply await a set. Audio lookups ask HEADSET, then
 * A2DP, and merge the answers. The MAC checks compare device addresses against either the bonded
 * set or that merged connected set.
 */
package com.prirolin.peats.peats.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.prirolin.peats.base.BaseApplication

import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import timber.log.Timber

/**
 * Only HEADSET and A2DP connections are covered, queried with the application context.
 */
internal suspend fun getSysConnectedDevices(): Set<BluetoothDevice> {
    return getAllConnectedAudioDevices(BaseApplication.appContext)
}

private fun getBondedDevices(): Set<BluetoothDevice> {
    val bluetoothAdapter = getBluetoothAdapter()

    return bluetoothAdapter.bondedDevices
}

/**
 * The manager is looked up again on every call instead of being cached.
 */
fun getBluetoothAdapter(): BluetoothAdapter {
    val bluetoothManager =
        BaseApplication.appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    return bluetoothManager.adapter
}

/**
 * Queries HEADSET only, so a device connected just over A2DP is not returned, unlike
 * getAllConnectedAudioDevices.
 */
@Deprecated("Use getAllConnectedAudioDevices instead", ReplaceWith("getAllConnectedAudioDevices()"))
suspend fun getAllConnectedDevicesInTheSystem(context: Context): Set<BluetoothDevice> {
    return withContext(Dispatchers.IO) {
        // Resumes from onServiceConnected, or at once with no device when Bluetooth is off or the
        // proxy is refused.
        suspendCancellableCoroutine { continuation ->
            //获取蓝牙适配器
            val bluetoothAdapter = getBluetoothAdapter()
            //查询处于连接状态的HEADSET设备
            if (!bluetoothAdapter.isEnabled || !bluetoothAdapter.getProfileProxy(
                context,
                object : BluetoothProfile.ServiceListener {
                    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                        //遍历全部已连接设备
                        val audioProfileProxy = proxy
                        // toSet builds the result before closeProfileProxy below releases the
                        // proxy.
                        val audioDevices = proxy.connectedDevices.toSet()
                        //关闭代理
                        bluetoothAdapter.closeProfileProxy(profile, audioProfileProxy)
                        continuation.resume(audioDevices)
                    }

                    override fun onServiceDisconnected(profile: Int) {

                    }
                },
                BluetoothProfile.HEADSET
            )) continuation.resume(emptySet())
        }
    }
}

/**
 * 获取所有音频相关设备（HEADSET + A2DP）
 */
suspend fun getAllConnectedAudioDevices(context: Context): Set<BluetoothDevice> {
    return withContext(Dispatchers.IO) {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Merging into a set keeps a device reported by both profiles once, so headphones on
        // HEADSET and A2DP give one entry.
        val allDevices = mutableSetOf<BluetoothDevice>()

        // 获取HEADSET设备
        allDevices.addAll(
            getConnectedDevicesForProfile(
                bluetoothAdapter, 
                context, 
                BluetoothProfile.HEADSET
            )
        )

        // 获取A2DP设备
        allDevices.addAll(
            getConnectedDevicesForProfile(
                bluetoothAdapter, 
                context, 
                BluetoothProfile.A2DP
            )
        )

        allDevices
    }
}

/**
 * 获取指定Profile的连接设备
 */
private suspend fun getConnectedDevicesForProfile(
    bluetoothAdapter: BluetoothAdapter,
    context: Context,
    profile: Int
): Set<BluetoothDevice> {
    // Each profile is queried in turn, so A2DP is asked only after HEADSET has answered. With
    // Bluetooth off, or the proxy refused, no listener call comes: no device is connected.
    return suspendCancellableCoroutine { continuation ->
        if (!bluetoothAdapter.isEnabled || !bluetoothAdapter.getProfileProxy(
            context,
            object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profileId: Int, proxy: BluetoothProfile) {
                    // The devices are read before the proxy is closed, and profileId is the
                    // profile the proxy was opened for.
                    val devices = proxy.connectedDevices.toSet()
                    bluetoothAdapter.closeProfileProxy(profileId, proxy)
                    continuation.resume(devices)
                }

                override fun onServiceDisconnected(profile: Int) {
                    // 服务断开时不需要处理
                }
            },
            profile
        )) continuation.resume(emptySet())
    }
}

/**
 * 判断指定蓝牙设备在系统内是否已配对
 */
fun checkDeviceConnectStateByMac(deviceAddress: String): Boolean {
    // Checks bonding, not a live link: a paired device that is switched off still gives true.
    val bluetoothAdapter = getBluetoothAdapter()
    // 遍历系统内已配对蓝牙设备
    val pairedDevices: Set<BluetoothDevice> = bluetoothAdapter.bondedDevices
    Timber.d("checkDeviceConnectStateByMac: pairedDevices = $pairedDevices")
    if (pairedDevices.isNotEmpty()) {
        for (device in pairedDevices) {
            // Exact string comparison, so the caller's address must use the adapter's letter case
            // and separators.
            if (device.address == deviceAddress) {
                // 设备已配对
                return true
            }
        }
    }
    // Reached both for an empty bonded set and for one without the address.
    return false
}

/**
 * Suspends until both profile queries answer, and returns null when no connected HEADSET or A2DP
 * device has this address.
 */
suspend fun getBluetoothDeviceOfConnectedByMac(
    address: String,
): BluetoothDevice? {
    return getSysConnectedDevices().find { it.address == address }
}

/**
 * 系统蓝牙适配器
 */
@get:JvmName("systemBluetoothAdapter")
val bluetoothAdapter: BluetoothAdapter get() = getBluetoothAdapter()
