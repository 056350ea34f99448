/*
 * Turns a navigation controller into a no-argument callback that calls navigateHome on it each
 * time.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateHome

internal class MainNavNavigateHome54(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateHome()
    }
}
