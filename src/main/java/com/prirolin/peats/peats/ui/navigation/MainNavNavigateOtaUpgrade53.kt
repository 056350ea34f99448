/*
 * Turns a navigation controller into a no-argument callback that calls navigateOtaUpgrade on it
 * each time.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateOtaUpgrade

internal class MainNavNavigateOtaUpgrade53(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateOtaUpgrade()
    }
}
