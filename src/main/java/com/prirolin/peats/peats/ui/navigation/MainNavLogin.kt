/*
 * Wraps a NavHostController as a no-argument callback that opens the login screen when invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateLogin

internal class MainNavLogin(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateLogin()
    }
}
