package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

/**
 * Wraps the controller so history devices navigation fits a Function0 slot.
 */
internal class NavigateHistoryDevicesCallback77(private val receiver: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    receiver.navigateHistoryDevices()
  }
}
