/*
 * Function0 wrapper calling popBackStack on its stored NavHostController; whether a pop happened
 * is not reported.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackCallback72(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.popBackStack()
  }
}
