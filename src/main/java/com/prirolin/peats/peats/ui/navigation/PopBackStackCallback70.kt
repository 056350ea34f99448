/*
 * Callback that pops the captured NavHostController's back stack on invoke; popBackStack's Boolean
 * result is discarded.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackCallback70(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.popBackStack()
  }
}
