/*
 * Each invoke calls navigateDeviceInfo on the stored controller with no argument, so the object
 * can be handed to a click handler directly.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateDeviceInfo

/**
 * Wraps the controller as a no-argument callback for the device info screen.
 */
internal class NavigateDeviceInfoCallback(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateDeviceInfo()
  }
}
