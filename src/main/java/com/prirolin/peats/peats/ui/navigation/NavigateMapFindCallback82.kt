/*
 * Function0 wrapper that runs navigateMapFind on its stored NavHostController whenever invoked;
 * the controller is its only state.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateMapFind

internal class NavigateMapFindCallback82(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.navigateMapFind()
  }
}
