/*
 * Wraps a NavHostController so that invoking this callback runs navigateHistoryDevices on it; it
 * holds no state besides the controller.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

internal class NavigateHistoryDevicesCallback77(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateHistoryDevices()
  }
}
