/*
 * No NavOptions are passed to navigateHome, so its null default applies and Home is pushed as a
 * new entry without clearing the stack below it.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHome

/**
 * Wraps the controller so going home can be passed as a plain callback.
 */
internal class NavigateHomeCallback(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.navigateHome()
  }
}
