/*
 * Zero-argument callback that calls navigateMapFind on the NavHostController captured at
 * construction, each time it is invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateMapFind

internal class NavigateMapFindCallback73(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.navigateMapFind()
  }
}
