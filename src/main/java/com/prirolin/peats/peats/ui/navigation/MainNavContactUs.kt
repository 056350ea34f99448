/*
 * Wraps a NavHostController as a no-argument callback that opens the contact us screen when
 * invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateContactUs

internal class MainNavContactUs(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateContactUs()
    }
}
