/*
 * Collects BtConnectStatusModel.state and asks the monitor to reconnect whenever the system holds
 * the link while the app does not and no OTA upgrade runs.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.flow.BtConnectStatusModel
import kotlinx.coroutines.flow.collectLatest
import timber.log.Timber

/**
 * StatusFlow监听类
 * 监听BtConnectStatusModel.state的变化，检测重连需求
 */
internal class ReconnectFlowMonitor(private val monitor: OtaUpgradeViewModel.ReconnectMonitor) {

  /**
   * 开始监听StatusFlow
   * 当检测到"系统已连接但APP未连接且未在OTA升级中"时，触发重连流程
   */
  suspend fun start() {
    // collectLatest cancels an unfinished triggerReconnect when a newer state arrives, and start
    // returns only when the flow ends or its coroutine is cancelled.
    BtConnectStatusModel.state
      .collectLatest { state ->
        Timber.d("ReconnectMonitor: Flow状态更新 = $state")

        // 只处理"系统已连接但APP未连接且不在OTA升级中"的状态
        if (state.systemConnected && !state.appConnected && !state.isOtaUpgrading) {
          Timber.d("ReconnectMonitor: 检测到系统连接，准备重连")
          monitor.triggerReconnect("Flow状态监听")
        }
      }
  }
}
