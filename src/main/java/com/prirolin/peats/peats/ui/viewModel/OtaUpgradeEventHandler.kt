/*
 * Receives battery-level events, stores each earbud's level in the shared HomeViewModel fields and
 * sends the OTA screen a connected flag for that side; all other events are ignored.
 */
package com.prirolin.peats.peats.ui.viewModel

import com.prirolin.peats.peats.data.model.FunctionStatusEvent
import com.prirolin.peats.peats.mvi.OtaUpgradeScreenEvent
import timber.log.Timber

/**
 * OTA 事件处理：处理 EventBus 传入的事件，管理电量状态并更新 Screen 事件。
 */
internal class OtaUpgradeEventHandler(private val viewModel: OtaUpgradeViewModel) {

  suspend fun handle(event: FunctionStatusEvent) {
    Timber.d("OtaUpgradeViewModel: EventBus: $event")

    when (event) {
      is FunctionStatusEvent.OnBatteryLeft -> {
        HomeViewModel.leftBattery = event.battery
        // 电池出现，则已连接
        val isConnected = HomeViewModel.leftBattery in 1..100
        viewModel.sendEvent(OtaUpgradeScreenEvent.UpdateLeftConnectedState(isConnected))
      }
      is FunctionStatusEvent.OnBatteryRight -> {
        HomeViewModel.rightBattery = event.battery
        // 电池出现，则已连接
        val isConnected = HomeViewModel.rightBattery in 1..100
        viewModel.sendEvent(OtaUpgradeScreenEvent.UpdateRightConnectedState(isConnected))
      }
      else -> {
      }
    }
  }
}
