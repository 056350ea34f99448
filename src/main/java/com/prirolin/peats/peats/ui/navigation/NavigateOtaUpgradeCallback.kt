/*
 * Each invoke calls navigateOtaUpgrade on the stored controller; homeScreen takes such a () ->
 * Unit and calls it once the upgrade dialog is confirmed.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateOtaUpgrade

/**
 * Wraps the controller as a no-argument callback for the OTA upgrade screen.
 */
internal class NavigateOtaUpgradeCallback(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateOtaUpgrade()
  }
}
