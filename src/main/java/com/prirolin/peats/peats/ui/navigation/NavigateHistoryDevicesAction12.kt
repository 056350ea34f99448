/*
 * Wraps a navigation controller as a no-argument callback that calls navigateHistoryDevices on
 * that controller each time it runs.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class NavigateHistoryDevicesAction12(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateHistoryDevices()
    }
}
