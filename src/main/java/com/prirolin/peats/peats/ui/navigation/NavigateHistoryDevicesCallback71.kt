/*
 * Zero-argument callback that calls navigateHistoryDevices on the NavHostController captured at
 * construction, each time it is invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

internal class NavigateHistoryDevicesCallback71(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateHistoryDevices()
  }
}
