/*
 * Wraps a NavHostController as a no-argument callback that opens the settings screen when invoked.
 */
package com.prirolin.peats.peats.ui.navigation

import androidx.navigation.NavHostController
import com.prirolin.peats.peats.ui.screen.navigateSetting

internal class MainNavSetting(private val navController: NavHostController) : () -> Unit {

    override fun invoke() {
        navController.navigateSetting()
    }
}
