/*
 * Each invoke calls navigateCustomKey on the stored controller; homeScreen takes a () -> Unit of
 * exactly this shape as its navigateCustomKey parameter.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateCustomKey

/**
 * Wraps the controller as a no-argument callback for the custom key screen.
 */
internal class NavigateCustomKeyCallback(private val navController: NavHostController) :
    Function0<Unit> {
  override fun invoke() {
    navController.navigateCustomKey()
  }
}
