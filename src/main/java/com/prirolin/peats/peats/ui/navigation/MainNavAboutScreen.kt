/*
 * Wraps a NavHostController as a no-argument callback that opens the about screen each time it is
 * invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateAboutScreen

internal class MainNavAboutScreen(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateAboutScreen()
    }
}
