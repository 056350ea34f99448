/*
 * A no-argument callback holding one navigation controller; each invocation calls
 * navigateHistoryDevices on it, with nothing returned.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHistoryDevices

/**
 * LambdaImpl of Function0<Unit> for MainNav.kt
 */
internal class NavigateHistoryDevicesAction17(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateHistoryDevices()
    }
}
