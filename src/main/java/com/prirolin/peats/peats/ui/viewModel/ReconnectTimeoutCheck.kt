/*
 * Acts as a final check 12 s after run is called. If the monitor is not yet reconnected, it looks
 * up the target MAC and triggers a reconnect. When no connected device is found, it first tries to
 * disconnect OTA. The isReconnected flag is read under the monitor's lock both before and after
 * the lookup.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.util.getBluetoothDeviceOfConnectedByMac
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * 超时检查：延迟12秒后触发，若仍未重连则主动检查连接状态并处理。
 */
internal class ReconnectTimeoutCheck(
    private val monitor: OtaUpgradeViewModel.ReconnectMonitor,
    private val model: OtaUpgradeViewModel,
) {
    suspend fun run() {
        delay(12000)
        if (synchronized(monitor.lock) { monitor.isReconnected }) {
            Timber.d("ReconnectMonitor: 已重连，跳过超时检查")
            return
        }
        Timber.w("ReconnectMonitor: 12秒超时，主动检查连接状态")
        // A failed lookup is logged and treated like no connected device, so it leads to the
        // forced-reconnect branch.
        val isStillConnected = try {
            getBluetoothDeviceOfConnectedByMac(monitor.targetMac)
        } catch (e: Exception) {
            Timber.w(e, "ReconnectMonitor: 检查连接状态失败")
            null
        }
        // The flag is checked again because another path may have set it while the lookup was
        // running.
        if (synchronized(monitor.lock) { monitor.isReconnected }) {
            Timber.d("ReconnectMonitor: 检查过程中已重连，跳过超时处理")
            return
        }
        if (isStillConnected != null) {
            Timber.d("ReconnectMonitor: 超时检查发现设备已连接，直接触发重连")
            monitor.triggerReconnect("超时检查")
            return
        }
        Timber.w("ReconnectMonitor: 超时检查未发现连接，尝试断开OTA后强制重连")
        // A failed disconnect is only logged, and the forced reconnect below still runs.
        try {
            model.repo.disconnectOta()
            Timber.d("ReconnectMonitor: 已断开OTA连接")
        } catch (e: Throwable) {
            Timber.w(e, "ReconnectMonitor: 断开OTA连接失败")
        }
        monitor.triggerReconnect("超时强制重连")
    }
}
