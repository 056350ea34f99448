/*
 * Invoking this pops one entry off the held NavHostController's back stack, ignoring the returned
 * Boolean.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackCallback75(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.popBackStack()
  }
}
