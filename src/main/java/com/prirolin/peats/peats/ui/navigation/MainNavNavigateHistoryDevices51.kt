/*
 * Turns a navigation controller into a no-argument callback that calls navigateHistoryDevices on
 * it each time.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

internal class MainNavNavigateHistoryDevices51(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateHistoryDevices()
    }
}
