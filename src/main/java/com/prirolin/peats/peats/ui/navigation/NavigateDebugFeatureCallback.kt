/*
 * Each invoke calls navigateDebugFeature on the stored controller with no argument and does
 * nothing else, such as checking the current destination.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateDebugFeature

/**
 * Wraps the controller as a no-argument callback for the debug feature screen.
 */
internal class NavigateDebugFeatureCallback(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateDebugFeature()
  }
}
