/*
 * Function0 callback that runs navigateHistoryDevices on the NavHostController it holds, once per
 * invoke call, with no arguments.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

internal class NavigateHistoryDevicesCallback74(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateHistoryDevices()
  }
}
