/*
 * Callback holding a NavHostController and calling popBackStack on it per invoke; the Boolean
 * result is dropped.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackCallback76(private val navController: NavHostController) : Function0<Unit> {
  override fun invoke() {
    navController.popBackStack()
  }
}
