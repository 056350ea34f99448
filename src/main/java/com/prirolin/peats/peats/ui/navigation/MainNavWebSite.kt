/*
 * Wraps a NavHostController as a no-argument callback that opens the website screen when invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateWebSite

internal class MainNavWebSite(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateWebSite()
    }
}
