/*
 * Wraps a NavHostController as a no-argument callback that opens the product manual screen each
 * time it is invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateProductManual

internal class MainNavProductManual(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateProductManual()
    }
}
