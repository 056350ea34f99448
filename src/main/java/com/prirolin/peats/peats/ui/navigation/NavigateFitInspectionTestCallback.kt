/*
 * Each invoke calls navigateFitInspectionTest on the stored controller with no argument, so a
 * click handler can open the fit inspection screen.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateFitInspectionTest

/**
 * Wraps the controller as a no-argument callback for the fit inspection screen.
 */
internal class NavigateFitInspectionTestCallback(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateFitInspectionTest()
  }
}
