/*
 * Waits 2000 ms and then 1500 ms, 3.5 seconds in total, before asking the repository to connect by
 * mac. The connect callback passes the device and onComplete on to onDeviceConnected.
 */
package com.prirolin.peats.peats.ui.viewModel

import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * Waits in two stages, then reconnects the device
 */
suspend fun delayAndReConnect(
    model: OtaUpgradeViewModel,
    mac: String,
    onComplete: () -> Unit
) {
    Timber.d("reConnectApp: 第一阶段延迟（设备初始化），等待2秒...")
    delay(2000)

    Timber.d("reConnectApp: 第二阶段延迟（确保设备就绪），等待1.5秒...")
    delay(1500)

    Timber.d("reConnectApp: 开始重连设备(功能数据): mac = $mac")

    model.repo.connectDeviceInfo(mac) { device ->
        onDeviceConnected(
            model,
            device,
            onComplete
        )
    }
}
