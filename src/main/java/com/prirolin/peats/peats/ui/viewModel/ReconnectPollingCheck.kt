/*
 * Polls whether the monitor's target MAC shows as connected, starting 6 s after run is called and
 * repeating every 2 s. Once it is seen, the check asks the monitor to reconnect. It reads the
 * monitor's isReconnected flag under the monitor's lock, so polling stops as soon as another path
 * has reconnected.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.util.getBluetoothDeviceOfConnectedByMac
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

/**
 * 主动轮询检查：延迟6秒后开始每2秒检查目标设备连接状态，已连接则主动重连兜底。
 * 已重连时停止轮询。
 */
internal class ReconnectPollingCheck(
    private val monitor: OtaUpgradeViewModel.ReconnectMonitor,
) {
    suspend fun run(scope: CoroutineScope) {
        delay(6000)
        Timber.d("ReconnectMonitor: 开始主动轮询检查")
        // The loop ends when the given scope is cancelled, and cancellation during either delay
        // also exits run by throwing.
        while (scope.isActive) {
            if (synchronized(monitor.lock) { monitor.isReconnected }) {
                Timber.d("ReconnectMonitor: 已重连，停止主动轮询")
                return
            }
            val device = getBluetoothDeviceOfConnectedByMac(monitor.targetMac)
            if (device != null) {
                Timber.d("ReconnectMonitor: 主动轮询检测到设备已连接")
                // Returning right after the trigger means one run requests at most one reconnect.
                monitor.triggerReconnect("主动轮询检查")
                return
            }
            delay(2000)
        }
    }
}
